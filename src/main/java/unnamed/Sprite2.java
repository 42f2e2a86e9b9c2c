package unnamed;

import java.util.Vector;

/**
 * Represents one placed sprite with its position, time and listeners.
 */
public final class Sprite2 {
  /**
   * Index of the sprite's definition.
   */
  public final short typeId;

  /**
   * X coordinate of the sprite.
   */
  public final int x;

  /**
   * Y coordinate of the sprite.
   */
  public final int y;

  /**
   * Time value of the sprite.
   */
  public long time;

  /**
   * Generic data belongs to a Sprite2 node.
   */
  public Object payload;

  /**
   * Handlers added through addHandler.
   */
  private Vector handlers;

  /**
   * Observers added through addObserver.
   */
  private Vector observers;

  /**
   * All sprite definitions.
   */
  private Sprite[] definitions;

  /**
   * Constructor.
   */
  public Sprite2(final short typeId, final int x, final int y, final long time,
      final Object tag, final Sprite[] definitions) {
    this.typeId = typeId;
    this.x = x;
    this.y = y;
    this.time = time;
    this.payload = tag;
    this.definitions = definitions;
    handlers = new Vector();
    observers = new Vector();
  }

  /**
   * Return the definition representative of this sprite.
   */
  public final Sprite getDefinition() {
    return definitions[typeId];
  }

  /**
   * Add a specific handler to this sprite.
   */
  public final void addHandler(final Rect handler) {
    handlers.addElement(handler);
  }

  /**
   * Add a specific observer to this sprite.
   */
  public final void addObserver(final Rect observer) {
    observers.addElement(observer);
  }

  public final boolean equals(final Object obj) {
    return equals(this, obj);
  }

  
  /**
   * Return true, if type, position, time, handlers and observers of both
   * elements are the same.
   */
  public static boolean equals(final Sprite2 element, final Sprite2 other) {
    if (element.typeId == other.typeId && element.x == other.x
        && element.y == other.y && element.time == other.time
        && element.handlers.size() == other.handlers.size()
        && element.observers.size() == other.observers.size()) {
      for (int i = 0, size = element.handlers.size(); i < size; i++) {
        if (!(element.handlers.elementAt(i).equals(other.handlers.elementAt(i)))) {
          return false;
        }
      }
      for (int i = 0, size = element.observers.size(); i < size; i++) {
        if (!(element.observers.elementAt(i).equals(other.observers.elementAt(i)))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  
  /**
   * Return true, if the other object is a Sprite2 and all attributes of both
   * elements, the definitions included, are the same.
   */
  private static boolean equals(final Sprite2 element, final Object obj) {
    if (obj instanceof Sprite2) {
      final Sprite2 other = (Sprite2) obj;
      if (element.typeId == other.typeId && element.x == other.x
          && element.y == other.y && element.time == other.time
          && element.handlers.size() == other.handlers.size()
          && element.observers.size() == other.observers.size()
          && element.definitions.length == other.definitions.length) {
        for (int i = 0, size = element.handlers.size(); i < size; i++) {
          if (!(element.handlers.elementAt(i).equals(other.handlers.elementAt(i)))) {
            return false;
          }
        }
        for (int i = 0, size = element.observers.size(); i < size; i++) {
          if (!(element.observers.elementAt(i).equals(other.observers.elementAt(i)))) {
            return false;
          }
        }
        for (int i = 0; i < element.definitions.length; i++) {
          if (!(element.definitions[i].equals(other.definitions[i]))) {
            return false;
          }
        }
        return true;
      }
      return false;
    }
    return false;
  }
}
