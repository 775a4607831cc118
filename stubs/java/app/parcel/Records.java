package app.parcel;

/** Stand-in for a barcode library's parsed-value types, built by app.parcel's creators from a parcel. */
public final class Records {
    private Records() {
    }

    /** A person's name, seven parts. */
    public static final class AddressRecord {
        public final String[] parts;

        public AddressRecord(String... parts) {
            this.parts = parts;
        }
    }

    public static final class CoordinateRecord {
        public final double first;
        public final double second;

        public CoordinateRecord(double first, double second) {
            this.first = first;
            this.second = second;
        }
    }

    public static final class CountedRecord {
        public final int count;
        public final String text;

        public CountedRecord(int count, String text) {
            this.count = count;
            this.text = text;
        }
    }

    public static final class CredentialRecord {
        public final String first;
        public final String second;

        public CredentialRecord(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public static final class ItemRecord {
        public final int position;
        public final String first;
        public final String second;
        public final String third;

        public ItemRecord(int position, String first, String second, String third) {
            this.position = position;
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    public static final class KeyValueRecord {
        public final String key;
        public final String value;

        public KeyValueRecord(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static final class LabeledRecord {
        public final String first;
        public final String second;
        public final int number;

        public LabeledRecord(String first, String second, int number) {
            this.first = first;
            this.second = second;
            this.number = number;
        }
    }

    /** A licence's fourteen text fields. */
    public static final class ProfileRecord {
        public final String[] fields;

        public ProfileRecord(String... fields) {
            this.fields = fields;
        }
    }
}
