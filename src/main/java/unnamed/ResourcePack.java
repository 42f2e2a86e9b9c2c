package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a resource pack (.bin) made of named data entries.
 */
public final class ResourcePack {
  private NamedData[] entries;

  /**
   * Reads a new resource pack from the application's resources.
   * @param resourcePackPath
   *          Path to the resource package, whole file path needed and file
   *          extension is required.
   */
  public ResourcePack(final String resourcePackPath) throws IOException,
      IllegalArgumentException {
    // Resolve the resource through this class.
    this(ResourcePack.class.getResourceAsStream(resourcePackPath));
  }

  /**
   * Construct a new resource pack from the specified input stream.
   */
  private ResourcePack(final InputStream input) throws IOException,
      IllegalArgumentException {
    // Read the content of the resource pack.
    entries = readEntries(input);
  }

  /**
   * Returns the number of entries in this resource pack.
   */
  public final short size() {
    // The count was read as a short, so the cast keeps its value.
    return (short) entries.length;
  }

  /**
   * Reads only one of the entries in the resource pack.
   * @param path
   *          Path to the resource package.
   * @param index
   *          Index of the entry to read.
   */
  public static NamedData readEntry(final String path, final int index) throws IOException,
      IllegalArgumentException {
    return readEntryAt(ResourcePack.class.getResourceAsStream(path), index);
  }

  /**
   * Reads only one entry in the resource pack. Returns null if the index is
   * not found.
   */
  private static NamedData readEntryAt(final InputStream input, final int index) throws
      IOException, IllegalArgumentException {
    DataInputStream dis;
    if (input instanceof DataInputStream) {
      dis = (DataInputStream) input;
    } else {
      dis = new DataInputStream(input);
    }
    try {
      // Check header content.
      verifyHeader(dis);

      // Read number of entries.
      final int entryCount = dis.readShort();

      for (int i = 0; i < entryCount; i++) {
        // Read data's name and length.
        if (i == index) {
          final String name = dis.readUTF();
          final byte[] data = new byte[dis.readInt()];

          // Read data.
          dis.readFully(data);

          // Return the pair.
          return new NamedData(name, data);
        }
        // Skip entry name.
        dis.skip(dis.readUnsignedShort());
        // Skip data.
        dis.skip(dis.readInt());
      }
      // This is reached when index is negative or not below the entry count.
      return null;
    } finally {
      // Close the input stream if needed.
      if (dis != null) {
        try {
          dis.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Reads all entries in the resource pack.
   */
  private static NamedData[] readEntries(final InputStream input) throws IOException,
      IllegalArgumentException {
    DataInputStream dis;
    if (input instanceof DataInputStream) {
      dis = (DataInputStream) input;
    } else {
      dis = new DataInputStream(input);
    }
    try {
      // Check header content.
      verifyHeader(dis);

      // Read number of entries.
      final NamedData[] entries = new NamedData[dis.readShort()];

      // Read each of these entries.
      for (int i = 0; i < entries.length; i++) {
        // Read data's name and length.
        final String name = dis.readUTF();
        final byte[] data = new byte[dis.readInt()];

        // Read data.
        dis.readFully(data);

        // Add (name, data) pair into the array.
        entries[i] = new NamedData(name, data);
      }
      return entries;
    } finally {
      // Close the input stream if needed.
      if (dis != null) {
        try {
          dis.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Two packs are equal when all entry names and all entry data are equal.
   */
  public final boolean equals(final Object another) {
    // Entries are compared in order, so the same entries in a different order are not equal. All
    // names are checked before any data.
    if (another instanceof ResourcePack) {
      ResourcePack p = (ResourcePack) another;
      // validate name
      if (entries.length != p.entries.length) {
        return false;
      }
      for (int i = 0; i < entries.length; i++) {
        if (!entries[i].name.equals(p.entries[i].name)) {
          return false;
        }
      }
      // validate data
      for (int i = 0; i < entries.length; i++) {
        if (entries[i].data.length != p.entries[i].data.length) {
          return false;
        }
        for (int j = 0; j < entries[i].data.length; j++) {
          if (entries[i].data[j] != p.entries[i].data[j]) {
            return false;
          }
        }
      }
      return true;
    }
    return false;
  }

  private static void verifyHeader(final DataInputStream stream) throws IOException,
      IllegalArgumentException {
    // Check the magic number of the resource pack file.
    if ((stream.readByte() & 0xff) != 0x88 || stream.readByte() != 'B' || stream.readByte() != 'I'
        || stream.readByte() != 'N' || (stream.readByte() & 0xff) != 0x09) {
      throw new IllegalArgumentException("资源包数据不正确。");
    }
  }
}
