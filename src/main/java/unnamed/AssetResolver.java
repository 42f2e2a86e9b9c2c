package unnamed;

/**
 * Gives the object that stands for a named asset while an animation set is read.
 */
public interface AssetResolver {
	public Object resolve();
}
