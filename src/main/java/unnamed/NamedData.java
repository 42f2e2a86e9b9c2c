package unnamed;

/**
 * Is used to hold data whose size is of interest and name is also of interest.
 */
public final class NamedData {
  public final String name;

  public final byte[] data;

  public NamedData(final String name, final byte[] data) {
    super();
    this.name = name;
    this.data = data;
  }
}
