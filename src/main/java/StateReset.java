import java.util.zip.CRC32;

final class StateReset {

	static EncodedString cancelLabel;
	private static EncodedString reloadMessage;
	static CRC32 crc;
	static EncodedString spacerLabel;
	static RemoteArchive pendingJob;
	static EncodedString messageRef;
	static int resetCount;
	static int callCount;
	static int tickCount;
	static int sizeLimit;
	static EncodedString titleText;
	static EncodedString captionText;

	public static void clearState(byte b) {
		try {
			pendingJob = null;
			crc = null;
			cancelLabel = null;
			messageRef = null;
			// sizeLimit keeps its value when b is below -10.
			if (b >= -10) {
				sizeLimit = 31;
			}
			spacerLabel = null;
			reloadMessage = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("w.D(").append(b).append(')').toString());
		}
	}

	final static void closeMusic(int i) {
		try {
			callCount++;
			if (SceneHelper.musicDevice == null)
				return;
			MusicDevice.stopMusic(i - 191);
			// Only i == 104 goes on to reset the volume and close the music device; any other value
			// stops after stopMusic.
			if (i != 104)
				return;
			if (FlushState.volumeChanged > 0) {
				// Sets the volume back to 256 before close while the device is still open, and
				// clears the flag so it is not set again.
				SceneHelper.musicDevice.setSongVolume(256, 0);
				FlushState.volumeChanged = 0;
			}
			SceneHelper.musicDevice.close((byte) 101);
			// With musicDevice null, later calls return early without calling stopMusic.
			SceneHelper.musicDevice = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("w.A(").append(i).append(')').toString());
		}
	}

	final static void allocateBuffers(boolean flag) {
		try {
			SceneState.saturationSums = new int[104];
			OverlayDefinition.overlayShapes = new byte[4][104][104];
			resetCount++;
			// The 105-wide arrays are one larger than the 104-wide ones.
			ArchiveCache.occlusionFlags = new int[4][105][105];
			if (!flag)
				cancelLabel = null;
			Config.maxCoord = 99;
			Landscape.shadowMaps = new byte[4][105][105];
			ResourceLoader.underlayCounts = new int[104];
			Cache.rowValues = new int[104];
			LocCache.hueWeightSums = new int[104];
			AnimationSequence.lightGrid = new int[105][105];
			GameFrame.overlayIds = new byte[4][104][104];
			SceneGraphic.hueSums = new int[104];
			Pathing.overlayRotations = new byte[4][104][104];
			NameHashTable.underlayIds = new byte[4][104][104];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("w.B(").append(flag).append(')').toString());
		}
	}

	/**
	 * Throws ArithmeticException for any b from -53 to 57, since (b - 2) / 56 is then zero; the
	 * wrapper records b.
	 */
	static final void tick(byte b) {
		try {
			// throws when the argument makes the divisor zero
			int i = -125 % ((b - 2) / 56);
			tickCount++;
			Scene.handler.flush((byte) 90);
			Palette.colorTable = ArrayUtil.rebuild(Palette.colorTable);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("w.C(").append(b).append(')').toString());
		}
	}

	static {
		cancelLabel = StringDecoder.buildEncodedText(-11538, "Abbrechen");
		crc = new CRC32();
		reloadMessage = StringDecoder.buildEncodedText(-11538, "Please reload this page)3");
		spacerLabel = StringDecoder.buildEncodedText(-11538, " x ");
		sizeLimit = 128;
		messageRef = reloadMessage;
	}
}
