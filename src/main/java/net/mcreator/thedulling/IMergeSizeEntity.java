package net.mcreator.thedulling;

// Shared merge-size contract for entities that grow by merging.
public interface IMergeSizeEntity {
	/**
	 * Contract for entities that grow by accumulating merge-size points.
	 */
	int getMergeSizePoints();
    void setMergeSizePoints(int points);
    void onMergeSizeChanged();
}
