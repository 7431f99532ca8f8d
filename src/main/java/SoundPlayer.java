/*
 * Plays mono audio through Java Sound as 16-bit signed little-endian samples at 22050 Hz. open
 * must be called before available or writeBuffer, since both use line. close releases the line and
 * sets it back to null. writeBuffer takes 256 samples from the inherited samples array, clamps
 * each to the signed 24-bit range, and sends bits 8..23 as one 16-bit sample.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

final class SoundPlayer extends SoundOutput {

   private byte[] buffer = new byte[512];
   private SourceDataLine line;
   private AudioFormat format;


   final void open(int frames) throws LineUnavailableException {
      try {
         try {
            // The line buffer is frames * 2 bytes, two bytes per mono frame, so 2048 frames ask
            // for 4096 bytes.
            this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, frames * 2));
            this.line.open();
            this.line.start();
         } catch (LineUnavailableException e) {
            // The failed line is dropped before rethrowing, so close finds nothing to close.
            this.line = null;
            throw e;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final void close() {
      try {
         if(this.line != null) {
            this.line.close();
            this.line = null;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final int available() {
      try {
         // Bytes are halved to give frames, since each frame is two bytes.
         return this.line.available() >> 1;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final void writeBuffer() {
      for(int i = 0; i < 256; ++i) {
         int s = this.samples[i];
         // True only outside -8388608..8388607. s >> 31 is 0 or -1, so 9000000 becomes 8388607 and
         // a value below the range becomes -8388608.
         if((8388608 + s & -16777216) != 0) {
            s = 8388607 ^ s >> 31;
         }

         // Little-endian order: 8388607 gives low byte 0xFF then high byte 0x7F.
         this.buffer[i * 2] = (byte)(s >> 8);
         this.buffer[i * 2 + 1] = (byte)(s >> 16);
      }

      this.line.write(this.buffer, 0, 512);
   }

   SoundPlayer() throws Exception {
      super(22050);

      try {
         this.format = new AudioFormat(22050.0F, 16, 1, true, false);
      } catch (RuntimeException e) {
         throw e;
      }
   }
}
