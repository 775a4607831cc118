package app.inspection;

/**
 * Where and as whom ReportUploader sends the queued reports: the upload URL and the Basic-auth
 * user and password.
 */
public class ServerConfig {
    private String url;
    private String user;
    private String password;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUploadUrl() {
        return url;
    }

    public String getUsername() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
