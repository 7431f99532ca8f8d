import java.util.HashMap;

/**
 * An animation skeleton: the transform types an animation frame's entries refer to (AnimationFrame
 * reads types[i]; 0 is the origin type, 1 translate, 2 rotate, 3 scale starting from 128) and
 * the vertex labels each transform moves. The statics hold the loop counts of queued sounds and
 * texts.
 */
final class Skeleton {
	// Loaded skeletons by id and frames by frame id (frame set << 16 | file).
	private static final HashMap<Integer, Skeleton> skeletons = new HashMap<>();
	private static final HashMap<Integer, AnimationFrame> frames = new HashMap<>();
	int[][] labels;

	Skeleton() {
	}

	/**
	 * Reads a skeleton: the transform count (byte), each transform's type (byte), then each
	 * transform's label count (byte) and labels (bytes).
	 */
	Skeleton(byte[] data) {
		Buffer buf = new Buffer(data);
		int count = buf.readUnsignedByte(false);
		types = new int[count];
		labels = new int[count][];
		for (int i = 0; i < count; i++)
			types[i] = buf.readUnsignedByte(false);
		for (int i = 0; i < count; i++) {
			labels[i] = new int[buf.readUnsignedByte(false)];
			for (int j = 0; j < labels[i].length; j++)
				labels[i][j] = buf.readUnsignedByte(false);
		}
	}

	/**
	 * Animation frame id (file id & 0xffff of frame set id >> 16), decoded against the skeleton
	 * its first two bytes name; null while either is not loaded. -1 is no frame. Frame sets come
	 * from Landscape.secondArchive (archive 4), skeletons from SceneGraphic.skeletonArchive
	 * (archive 5), the two archives ClientState.assignHandlers stores.
	 */
	static final AnimationFrame frame(int id) {
		if (id == -1)
			return null;
		AnimationFrame frame = frames.get(id);
		if (frame != null || Landscape.secondArchive == null || SceneGraphic.skeletonArchive == null)
			return frame;
		byte[] data = Landscape.secondArchive.fetchEntry(id & 0xffff, 114, id >>> 16);
		if (data == null)
			return null;
		int skeletonId = (data[0] & 0xff) << 8 | data[1] & 0xff;
		Skeleton skeleton = skeletons.get(skeletonId);
		if (skeleton == null) {
			byte[] bytes = SceneGraphic.skeletonArchive.fetchEntry(0, 114, skeletonId);
			if (bytes == null)
				return null;
			skeleton = new Skeleton(bytes);
			skeletons.put(skeletonId, skeleton);
		}
		frame = new AnimationFrame(data, skeleton);
		frames.put(id, frame);
		return frame;
	}

	/**
	 * Loops of each queued area sound, parallel to the sound queue (50 entries).
	 */
	static int[] soundLoops = new int[50];
	static EncodedString spare;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	int[] types;
}
