package app.inspection;

/**
 * One unit type from the cloud cache: its id, name and whether the default DOT inspection shows.
 */
public class UnitType {
    private final long id;
    private final String name;
    private final boolean showDefaultDot;

    public UnitType(long id, String name, boolean showDefaultDot) {
        this.id = id;
        this.name = name;
        this.showDefaultDot = showDefaultDot;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
