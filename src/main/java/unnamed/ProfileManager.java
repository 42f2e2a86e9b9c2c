package unnamed;

public final class ProfileManager {
    private static ProfileManager instance = new ProfileManager();
    private ByteTag[] slots;

    public ProfileManager() {
        // Two slots, holding tags 0 and 1 at indexes 0 and 1.
        this.slots = new ByteTag[2];
        this.slots[0] = new ByteTag((byte) 0);
        this.slots[1] = new ByteTag((byte) 1);
    }

    public static ProfileManager getInstance() {
        // After reset() clears the field, this builds a fresh manager with new slots; references
        // fetched earlier keep the old instance.
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }
}
