/*
 * Implements a Java Sound mixer provider whose source lines write 16-bit little-endian PCM into
 * WAV files instead of playing it. Each write rewrites the header so the file stays valid. The
 * line's buffer counts down at the frame rate while the line is started, and write waits while the
 * buffer is full.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the sound device: a Java Sound mixer provider whose one mixer hands out source
 * lines (16-bit little-endian PCM, any rate and channel count) that play into WAV files instead of
 * a speaker. It is installed through stubs/META-INF/services (put stubs/ on the class path) and is
 * on only when the setting -DaudioFile=PATH is given: a line opened at RATE Hz with CH channels
 * writes PATH less its ".wav" plus "-RATE-CHch.wav" (so the client's sound effects and the
 * synthesizer's music each get their own file). A line takes data at the pace a device would: its
 * buffer drains at the format's frame rate, and write blocks while the buffer is full.
 */
public final class FileAudioLine extends MixerProvider {

	private static final FileMixer mixer = new FileMixer();

	public FileAudioLine() {
	}

	public Mixer.Info[] getMixerInfo() {
		return System.getProperty("audioFile") == null ? new Mixer.Info[0] : new Mixer.Info[] {mixer.getMixerInfo()};
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info != mixer.getMixerInfo() || System.getProperty("audioFile") == null) {
			throw new IllegalArgumentException("no such mixer: " + info);
		}
		return mixer;
	}

	private static final class FileMixer implements Mixer {

		private final Mixer.Info info = new Mixer.Info("File", "stand-in", "plays into WAV files", "1") {
		};
		private final DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
				new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)}, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
		private final List<FileLine> lines = new ArrayList<>();

		public Mixer.Info getMixerInfo() {
			return info;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] {lineInfo};
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info wanted) {
			return wanted.matches(lineInfo) ? new Line.Info[] {lineInfo} : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info wanted) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info wanted) {
			return wanted.matches(lineInfo);
		}

		public Line getLine(Line.Info wanted) throws LineUnavailableException {
			if (!isLineSupported(wanted)) {
				throw new IllegalArgumentException("not supported: " + wanted);
			}
			AudioFormat format = null;
			int bufferSize = AudioSystem.NOT_SPECIFIED;
			if (wanted instanceof DataLine.Info) {
				AudioFormat[] formats = ((DataLine.Info) wanted).getFormats();
				format = formats.length > 0 ? formats[0] : null;
				bufferSize = ((DataLine.Info) wanted).getMaxBufferSize();
			}
			return new FileLine(this, format, bufferSize);
		}

		public int getMaxLines(Line.Info wanted) {
			return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public synchronized Line[] getSourceLines() {
			return lines.toArray(new Line[0]);
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] group, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		public void unsynchronize(Line[] group) {
			throw new IllegalArgumentException("no synchronization");
		}

		public boolean isSynchronizationSupported(Line[] group, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		/**
		 * This mixer always reports itself open, and its open and close do nothing; a Java Sound
		 * mixer reports open only between open and close.
		 */
		public boolean isOpen() {
			return true;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no controls");
		}

		/**
		 * Listeners are dropped here and in the line, so no OPEN, START, STOP or CLOSE events are
		 * ever sent, unlike Java Sound lines.
		 */
		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	private static final class FileLine implements SourceDataLine {

		private final FileMixer mixer;
		private AudioFormat format;
		private int bufferSize;
		private RandomAccessFile file;
		private boolean running;
		// Frames written and not yet played; they drain at the frame rate while running.
		private long queued;
		private long written;
		private long mark;

		FileLine(FileMixer mixer, AudioFormat format, int bufferSize) {
			this.mixer = mixer;
			this.format = format;
			this.bufferSize = bufferSize;
		}

		public void open() throws LineUnavailableException {
			open(format, bufferSize);
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			if (file != null) {
				return;
			}
			if (format == null || format.getSampleSizeInBits() != 16 || format.isBigEndian()
					|| !AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding())) {
				throw new LineUnavailableException("only 16-bit little-endian PCM: " + format);
			}
			this.format = format;
			int frameBytes = format.getFrameSize();
			// A device's buffer: what was asked for, or half a second.
			this.bufferSize = (bufferSize > 0 ? bufferSize : (int) format.getFrameRate() / 2 * frameBytes) / frameBytes * frameBytes;
			String base = System.getProperty("audioFile", "audio.wav").replaceFirst("\\.wav$", "");
			File path = new File(base + "-" + (int) format.getSampleRate() + "-" + format.getChannels() + "ch.wav");
			try {
				file = new RandomAccessFile(path, "rw");
				file.setLength(0);
				file.write(new byte[44]);
				writeHeader();
			} catch (IOException e) {
				if (file != null) {
					try {
						file.close();
					} catch (IOException closing) {
					}
					// Not open after all.
					file = null;
				}
				throw (LineUnavailableException) new LineUnavailableException(path + ": " + e).initCause(e);
			}
			synchronized (mixer) {
				mixer.lines.add(this);
			}
		}

		private void writeHeader() throws IOException {
			int channels = format.getChannels();
			int rate = (int) format.getSampleRate();
			int frameBytes = format.getFrameSize();
			long dataBytes = written * frameBytes;
			file.seek(0);
			file.writeBytes("RIFF");
			file.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
			file.writeBytes("WAVEfmt ");
			file.writeInt(Integer.reverseBytes(16));
			file.writeShort(Short.reverseBytes((short) 1));
			file.writeShort(Short.reverseBytes((short) channels));
			file.writeInt(Integer.reverseBytes(rate));
			file.writeInt(Integer.reverseBytes(rate * frameBytes));
			file.writeShort(Short.reverseBytes((short) frameBytes));
			file.writeShort(Short.reverseBytes((short) 16));
			file.writeBytes("data");
			file.writeInt(Integer.reverseBytes((int) dataBytes));
			file.seek(44 + dataBytes);
		}

		// Lets the frames played since the last look drain from the buffer.
		private void drainPlayed() {
			long now = System.nanoTime();
			if (!running || queued == 0) {
				mark = now;
				return;
			}
			float rate = format.getFrameRate();
			long played = (long) ((now - mark) * (double) rate / 1e9);
			if (played > 0) {
				mark += (long) (played * 1e9 / rate);
				queued = Math.max(0, queued - played);
			}
		}

		public int write(byte[] data, int offset, int length) {
			int frameBytes = format.getFrameSize();
			// The tail of a length that is not a whole number of frames is silently cut off; Java
			// Sound's SourceDataLine.write throws IllegalArgumentException instead.
			length -= length % frameBytes;
			int done = 0;
			while (done < length) {
				int chunk;
				synchronized (this) {
					if (file == null) {
						return done;
					}
					chunk = Math.min(length - done, available());
					if (chunk > 0) {
						try {
							file.write(data, offset + done, chunk);
							written += chunk / frameBytes;
							queued += chunk / frameBytes;
							writeHeader();
						} catch (IOException e) {
							throw new IllegalStateException(e);
						}
						done += chunk;
					}
				}
				if (chunk == 0) {
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return done;
					}
				}
			}
			return done;
		}

		public synchronized int available() {
			drainPlayed();
			int frameBytes = format.getFrameSize();
			return (int) (bufferSize - queued * frameBytes);
		}

		public void drain() {
			while (true) {
				synchronized (this) {
					drainPlayed();
					if (queued == 0 || !running) {
						return;
					}
				}
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		public synchronized void flush() {
			// Only the count of unplayed frames is cleared. Those bytes are already in the WAV
			// file and stay there, whereas a device's flush discards them unplayed.
			queued = 0;
		}

		public synchronized void start() {
			drainPlayed();
			running = true;
			mark = System.nanoTime();
		}

		public synchronized void stop() {
			drainPlayed();
			running = false;
		}

		public synchronized boolean isRunning() {
			return running;
		}

		public synchronized boolean isActive() {
			return running && queued > 0;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferSize;
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public synchronized long getLongFramePosition() {
			drainPlayed();
			return written - queued;
		}

		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format, bufferSize);
		}

		public synchronized void close() {
			if (file == null) {
				return;
			}
			try {
				writeHeader();
				file.close();
			} catch (IOException e) {
			}
			file = null;
			running = false;
			synchronized (mixer) {
				mixer.lines.remove(this);
			}
		}

		public synchronized boolean isOpen() {
			return file != null;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no controls");
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}
}
