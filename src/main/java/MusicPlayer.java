import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * The music device (SceneHelper.musicDevice): plays a song read with MidiSequence by handing its channel
 * messages to a MIDI receiver, the JDK's synthesizer in the client. The song runs on the sound
 * mixer's sample clock: a SongTimer scheduled in AudioOutput.mixer plays the events that are due
 * every SongTimer.PERIOD samples. Volumes are 0..256 (256 = as the song says); they scale each
 * channel's volume controller.
 */
final class MusicPlayer extends MusicDevice {

	private final Receiver receiver;
	private final MidiSequence song = new MidiSequence();
	private final SongTimer timer = new SongTimer(this);
	private boolean looping;
	private int volume = 256;
	// The song's own volume controller (7) of each channel; 100 until it sets one.
	private final int[] channelVolumes = new int[16];
	// Samples mixed since the song started, and the song time they come to.
	private long samples;

	MusicPlayer(Receiver receiver) {
		this.receiver = receiver;
		java.util.Arrays.fill(channelVolumes, 100);
	}

	/**
	 * Opens the JDK's synthesizer (through the default MIDI receiver) as SceneHelper.musicDevice; with
	 * no synthesizer or no line for it there is no music.
	 */
	static final void open() {
		try {
			SceneHelper.musicDevice = new MusicPlayer(MidiSystem.getReceiver());
		} catch (Exception e) {
			SceneHelper.musicDevice = null;
		}
	}

	/**
	 * Switches to song (null: to silence) at volume, looping if loop is set, after the playing song
	 * has faded out over ticks cycles (at once for ticks <= 0). SceneState.updateMusic runs
	 * the fade (one fadeStep a cycle), stops the song, waits 20 cycles and starts the next.
	 */
	static final void switchTo(byte[] song, int volume, boolean loop, int ticks) {
		Player.pendingData = song;
		ActionQueue.pendingVolume = volume;
		AppearanceEncoder.loopSong = loop;
		if (GameFrame.songVolume >= 0 && ticks > 0) {
			// A fade already running goes on to the new song.
			if (FlushState.remaining <= 0) {
				FlushState.remaining = ticks;
				Buffer.stepSize = (GameFrame.songVolume + ticks - 1) / ticks;
				Overlay.fadeOffset = 0;
			}
			return;
		}
		if (GameFrame.songVolume >= 0) {
			SceneHelper.musicDevice.stopSong((byte) -96);
			GameFrame.songVolume = -1;
		}
		// The countdown ends in this cycle's updateMusic.
		FlushState.remaining = 1;
	}

	/**
	 * Starts song data at volume, looping it if loop is set; step schedules it.
	 */
	final void startSong(byte[] data, boolean loop, int check, int volume) {
		synchronized (timer) {
			silence();
			song.load(data);
			song.reset(0L);
			samples = 0L;
			looping = loop;
			for (int channel = 0; channel < 16; channel++) {
				send(0xb0 | channel, 121, 0);
				channelVolumes[channel] = 100;
			}
			setVolume(volume);
		}
	}

	/**
	 * Once a cycle: while there is a song, its timer is kept scheduled in the mixer (it ends itself
	 * with the song). The mixer is locked before the timer, as the mixer's own thread does.
	 */
	final void step(int value) {
		synchronized (AudioOutput.mixer) {
			synchronized (timer) {
				if (!timer.isLinked(false) && song.hasData()) {
					AudioOutput.mixer.schedule(timer, SongTimer.PERIOD);
				}
			}
		}
	}

	/**
	 * One tick of a fade-out: the volume is the fade's starting volume less offset.
	 */
	final void fadeStep(byte kind, int from, int offset) {
		synchronized (timer) {
			setVolume(Math.max(0, from - offset));
		}
	}

	/**
	 * Stops the song: every note and controller is released and the song is dropped; its timer
	 * then ends.
	 */
	final void stopSong(byte event) {
		synchronized (timer) {
			silence();
			if (song.hasData()) {
				song.release();
			}
		}
	}

	final void setSongVolume(int volume, int check) {
		synchronized (timer) {
			setVolume(volume);
		}
		// Away from 256 the device's volume is changed, and StateReset.closeMusic sets it back
		// before closing.
		FlushState.volumeChanged = volume != 256 ? 1 : 0;
	}

	/**
	 * Closes the device.
	 */
	final void close(byte key) {
		stopSong(key);
		receiver.close();
	}

	private void setVolume(int volume) {
		this.volume = volume;
		for (int channel = 0; channel < 16; channel++) {
			send(0xb0 | channel, 7, channelVolumes[channel] * volume >> 8);
		}
	}

	private void silence() {
		for (int channel = 0; channel < 16; channel++) {
			send(0xb0 | channel, 64, 0);
			send(0xb0 | channel, 123, 0);
			send(0xb0 | channel, 120, 0);
		}
	}

	private void send(int status, int data1, int data2) {
		try {
			receiver.send(new ShortMessage(status & 0xff, data1, data2), -1L);
		} catch (InvalidMidiDataException e) {
		}
	}

	/**
	 * Plays the events due after elapsed more samples (SongTimer.computeValue, with the timer
	 * locked); false once there is no song, as it has ended and does not loop or was stopped.
	 */
	final boolean play(int elapsed) {
		if (!song.hasData()) {
			return false;
		}
		samples += elapsed;
		// Song times are microseconds times the ticks per beat (MidiSequence.timeFor), which
		// ticksPerBeat holds (the header's division).
		long perSecond = 1000000L * song.ticksPerBeat;
		long now = samples * perSecond / AudioDevice.sampleRate;
		while (true) {
			int track = song.findEarliestIndex();
			if (track < 0) {
				if (!looping) {
					song.release();
					return false;
				}
				song.reset(now);
				return true;
			}
			song.restoreTrack(track);
			long time = song.timeFor(song.eventTimes[track]);
			if (time > now) {
				return true;
			}
			int event = song.nextEventValue(track);
			if (event == 1) {
				song.resetReader();
			} else {
				// Channel messages only; 0, 2 and 3 are a system exclusive and meta events.
				if ((event & 0xff) >= 128 && (event & 0xff) < 240) {
					int data1 = event >> 8 & 0xff;
					int data2 = event >> 16 & 0xff;
					if ((event & 0xf0) == 0xb0 && data1 == 7) {
						channelVolumes[event & 0xf] = data2;
						data2 = data2 * volume >> 8;
					}
					send(event, data1, data2);
				}
				song.advanceTrack(track);
			}
			song.saveTrackPosition(track);
		}
	}
}
