import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class SceneState {
   static int resetCount;
   static Widget[][] interfaces;
   static int tickCount;
   static SpriteFrame titleButton;
   static Stack renderBuffer;
   static int flagCount;
   static EncodedString backBaseText;
   static int walkCount;
   static int[] friendSlots;
   static int[] saturationSums;
   private static EncodedString hiddenLabel;
   static long[] friendIds;
   static Buffer buffer;
   private static EncodedString friendListFullMessage;
   static EncodedString friendFullText;
   static int sceneCounter;
   static int loadStage;
   static int frameId;
   static EncodedString hiddenActionText;
   static int extraCount;
   static EncodedString titleText;
   static int previousKeyTicks;
   // Also the lock of the key queue (Widget.processKeyQueue).
   static KeyHandler keyHandler = new KeyHandler();

   static final void handleConnectionLost(int guard)  {
	  try {
	      ++resetCount;
	      if(TaskState.pending > 0) {
	    	  AudioResampler.cleanup(-7225);
	      } else {
	    	  // pendingBuffer is handed to lastBuffer before it is cleared, so the reference
	    	  // survives.
	    	  OverlayDefinition.setGameState(40, 99);
	         AppearanceEncoder.lastBuffer = DiskRequest.pendingBuffer;
	         DiskRequest.pendingBuffer = null;
	         if(guard != 2578) {
	            backBaseText = null;
	         }
	
	      }
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tc.C(" + guard + ')');
	   }
   }

   static final void enableUpdates(int guard)  {
	  try {
	      ++flagCount;
	      // A guard from 8 to 116 makes the divisor zero and throws before either flag is set.
	      int check = 70 / ((62 - guard) / 55);
	      Scene.enabled = true;
	      Flags.lowDetailCrowds = true;
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tc.E(" + guard + ')');
	   }
   }

   static final void updateMusic(int guard) {
      boolean flowFlag = client.flowFlag;
	  try {
	      // Only a guard of 0 runs. The same 0 is also passed to setSongVolume below.
	      if(guard != 0) {
	    	  return;
	      }
	
	      ++tickCount;
	      if(SceneHelper.musicDevice != null) {
	         // A songVolume of 0 or more marks a playing song, and remaining counts the steps of
	         // its fade-out.
	         if(~GameFrame.songVolume <= -1) {
	            if(FlushState.remaining <= 0) {
	               SceneHelper.musicDevice.step(0);
	               return;
	            }
	
	            Overlay.fadeOffset += Buffer.stepSize;
	            SceneHelper.musicDevice.fadeStep((byte) -97, GameFrame.songVolume, Overlay.fadeOffset);
	            --FlushState.remaining;
	            if(FlushState.remaining != 0) {
	               SceneHelper.musicDevice.step(0);
	               return;
	            }
	
	            // At the last step the song is stopped, and remaining is reused as a 20-tick idle
	            // countdown.
	            SceneHelper.musicDevice.stopSong((byte) -96);
	            GameFrame.songVolume = -1;
	            FlushState.remaining = 20;
	            if(!flowFlag) {
	               SceneHelper.musicDevice.step(0);
	               return;
	            }
	         }
	
	         if(FlushState.remaining > 0) {
	            --FlushState.remaining;
	            // The pending song starts when the countdown reaches exactly 0. With no pending data
	            // only setSongVolume(256, 0) is called, and songVolume stays -1.
	            if(~FlushState.remaining == -1) {
	               requestBlock: {
	                  if(Player.pendingData == null) {
	                     SceneHelper.musicDevice.setSongVolume(256, 0);
	                     if(!flowFlag) {
	                        break requestBlock;
	                     }
	                  }
	
	                  SceneHelper.musicDevice.setSongVolume(ActionQueue.pendingVolume, guard);
	                  GameFrame.songVolume = ActionQueue.pendingVolume;
	                  SceneHelper.musicDevice.startSong(Player.pendingData, AppearanceEncoder.loopSong, -15910, ActionQueue.pendingVolume);
	                  Player.pendingData = null;
	               }
	
	               Overlay.fadeOffset = 0;
	            }
	         }
	
	         // Every path with a music device ends in step(0).
	         SceneHelper.musicDevice.step(0);
	      }
	} catch (RuntimeException ex) {
	    throw ErrorWrapper.wrap(ex, "tc.A(" + guard + ')');
	 }
   }

   public static void clearAll(byte guard) {
	  try {
	      buffer = null;
	      // A guard from -120 to -28 throws here, after buffer is already cleared.
	      int check = 84 / ((guard - -74) / 47);
	      interfaces = (Widget[][])null;
	      saturationSums = null;
	      hiddenLabel = null;
	      titleButton = null;
	      friendFullText = null;
	      friendIds = null;
	      backBaseText = null;
	      renderBuffer = null;
	      friendListFullMessage = null;
	      hiddenActionText = null;
	      friendSlots = null;
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tc.B(" + guard + ')');
	   }
   }

   static final int resolveLevel(int level, int tileY, int guard, int tileX)  {
	  try {
	      if(guard != 0) {
	         resolveLevel(-73, 123, 115, 98);
	      }
	
	      ++walkCount;
	      // Bit 8 at the tile forces level 0. Otherwise level > 0 with bit 2 set on plane 1 drops
	      // one level, so level 2 becomes 1.
	      if(~(OverlayDefinition.tileSettings[level][tileX][tileY] & 8) != -1) {
	         return 0;
	      } else {
	         return ~level < -1 && ~(OverlayDefinition.tileSettings[1][tileX][tileY] & 2) != -1?level + -1:level;
	      }
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tc.D(" + level + ',' + tileY + ',' + guard + ',' + tileX + ')');
	   }
   }

   static {
      buffer = new Buffer(new byte[5000]);
      sceneCounter = 0;
      hiddenLabel = StringDecoder.buildEncodedText(-11538, "Hidden");
      backBaseText = StringDecoder.buildEncodedText(-11538, "backbase1");
      friendSlots = new int[500];
      friendListFullMessage = StringDecoder.buildEncodedText(-11538, "Your friendlist is full)3 Max of 100 for free users)1 and 200 for members");
      // These public fields share the objects built for the private fields.
      hiddenActionText = hiddenLabel;
      friendFullText = friendListFullMessage;
      friendIds = new long[200];
      renderBuffer = new Stack();
   }

   /**
    * Puts key events into the 128-entry ring EncodedString.keyQueue that Widget.processKeyQueue
    * drains into GroundItem.keysDown: a press as its key code, a release as ~code.
    */
   static final class KeyHandler implements KeyListener, FocusListener {

      public final void keyPressed(KeyEvent event) {
         queue(event.getKeyCode());
      }

      public final void keyReleased(KeyEvent event) {
         queue(~event.getKeyCode());
      }

      // Typed characters (backspace 8, tab 9 and enter 10 among them) wait here for the text
      // field that takes them, such as the title screen's login form.
      public final void keyTyped(KeyEvent event) {
         int ch = event.getKeyChar();
         if(ch > 0 && ch < 256) {
            synchronized(this) {
               typed[typedWrite] = ch;
               typedWrite = typedWrite + 1 & 0x7f;
            }
         }
      }

      static final int[] typed = new int[128];
      static int typedWrite;
      static int typedRead;

      /** The next typed character, or -1 when none waits. */
      static final int nextTyped() {
         synchronized(keyHandler) {
            if(typedRead == typedWrite) {
               return -1;
            }
            int ch = typed[typedRead];
            typedRead = typedRead + 1 & 0x7f;
            return ch;
         }
      }

      public final void focusGained(FocusEvent event) {
      }

      // A negative write index makes the next drain clear every held key.
      public final void focusLost(FocusEvent event) {
         synchronized(this) {
            LocationDefinition.keyWriteIndex = -1;
         }
      }

      /**
       * The client's key codes (0..111, the size of GroundItem.keysDown) by Java key code; -1 keys
       * are not kept. Digits 0-9 and letters 10-35 in order, F1-F12 100-111, and the keys
       * held with a click: Ctrl 82 (the run flag walk packets send), Shift 81, Alt 83; arrows
       * 96-99, and Enter, Backspace, Tab, Escape, Space 84-88.
       */
      static final int[] codes = new int[256];

      static {
         java.util.Arrays.fill(codes, -1);
         for(int i = 0; i < 10; ++i) {
            codes[KeyEvent.VK_0 + i] = i;
         }
         for(int i = 0; i < 26; ++i) {
            codes[KeyEvent.VK_A + i] = 10 + i;
         }
         for(int i = 0; i < 12; ++i) {
            codes[KeyEvent.VK_F1 + i] = 100 + i;
         }
         for(int i = 0; i < 4; ++i) {
            codes[KeyEvent.VK_LEFT + i] = 96 + i;
         }
         codes[KeyEvent.VK_CONTROL] = 82;
         codes[KeyEvent.VK_SHIFT] = 81;
         codes[KeyEvent.VK_ALT] = 83;
         codes[KeyEvent.VK_ENTER] = 84;
         codes[KeyEvent.VK_BACK_SPACE] = 85;
         codes[KeyEvent.VK_TAB] = 86;
         codes[KeyEvent.VK_ESCAPE] = 87;
         codes[KeyEvent.VK_SPACE] = 88;
      }

      // A Java key code goes in as its client code, a release as ~code.
      private synchronized void queue(int entry) {
         int javaCode = entry < 0 ? ~entry : entry;
         int code = javaCode < 256 ? codes[javaCode] : -1;
         if(LocationDefinition.keyWriteIndex < 0 || code < 0) {
            return;
         }

         EncodedString.keyQueue[LocationDefinition.keyWriteIndex] = entry < 0 ? ~code : code;
         LocationDefinition.keyWriteIndex = LocationDefinition.keyWriteIndex + 1 & 0x7f;
      }
   }
}
