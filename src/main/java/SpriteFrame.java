/**
 * A palette-indexed sprite: pixels holds width × height bytes that index palette, and this trimmed
 * image sits at offsetX, offsetY inside a fullWidth × fullHeight canvas. draw clips the image
 * against the Raster clip rectangle and hands the visible part to plotPixels, which writes palette
 * colours into Raster.pixels and skips index 0 as transparent. The remaining methods copy the
 * sprite, pad it to the full canvas, mirror it while keeping its place in the canvas, or tint the
 * palette.
 */
final class SpriteFrame extends Raster {
   int width;
   int[] palette;
   int fullWidth;
   int fullHeight;
   byte[] pixels;
   int height;
   int offsetY;
   int offsetX;
   static EncodedString titleText;
   static EncodedString captionText;

   /**
    * Element-by-element copies into fresh arrays, so later edits to the copy leave this sprite's
    * pixels and palette unchanged.
    */
   final SpriteFrame copy() {
      SpriteFrame copy = new SpriteFrame(this.width, this.height, this.palette.length);
      copy.fullWidth = this.fullWidth;
      copy.fullHeight = this.fullHeight;
      copy.offsetX = this.offsetX;
      copy.offsetY = this.offsetY;
      int pixelCount = this.pixels.length;

      for(int idx = 0; idx < pixelCount; ++idx) {
         copy.pixels[idx] = this.pixels[idx];
      }

      int paletteSize = this.palette.length;

      for(int idx = 0; idx < paletteSize; ++idx) {
         copy.palette[idx] = this.palette[idx];
      }

      return copy;
   }

   /**
    * x and y give the canvas origin; the trim offsets are added so that trimmed pixels land where
    * they sit in the full canvas.
    */
   final void draw(int x, int y) {
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int offset = drawX + drawY * Raster.pixelWidth;
      int srcPos = 0;
      int rows = this.height;
      int cols = this.width;
      int rowStep = Raster.pixelWidth - cols;
      int rowSkip = 0;
      int clipped;
      if(drawY < Raster.clipTop) {
         // Top clipping skips whole rows. For example, drawY -3 with clipTop 0 and width 10 drops
         // 3 rows and starts reading at source index 30.
         clipped = Raster.clipTop - drawY;
         rows -= clipped;
         drawY = Raster.clipTop;
         srcPos += clipped * cols;
         offset += clipped * Raster.pixelWidth;
      }

      if(drawY + rows > Raster.clipBottom) {
         rows -= drawY + rows - Raster.clipBottom;
      }

      if(drawX < Raster.clipLeft) {
         // Left and right clipping shorten each row, so the skipped columns are added to both
         // per-row steps to reach the start of the next row.
         clipped = Raster.clipLeft - drawX;
         cols -= clipped;
         drawX = Raster.clipLeft;
         srcPos += clipped;
         offset += clipped;
         rowSkip += clipped;
         rowStep += clipped;
      }

      if(drawX + cols > Raster.clipRight) {
         clipped = drawX + cols - Raster.clipRight;
         cols -= clipped;
         rowSkip += clipped;
         rowStep += clipped;
      }

      // A sprite that lies fully outside the clip rectangle ends with no rows or columns and draws
      // nothing.
      if(cols > 0 && rows > 0) {
         plotPixels(Raster.pixels, this.pixels, this.palette, srcPos, offset, cols, rows, rowStep, rowSkip);
      }
   }

   /**
    * Loop counters run from a negative count up to zero. Each row copies four pixels per pass and
    * then the remainder, so w 10 gives two passes of four and two single pixels.
    */
   private static final void plotPixels(int[] dest, byte[] src, int[] palette, int srcPos, int destPos, int w, int h, int destStep, int srcStep) {
      int quads = -(w >> 2);
      int rest = -(w & 3);

      for(int row = -h; row < 0; ++row) {
         for(int col = quads; col < 0; ++col) {
            byte colorIndex = src[srcPos++];
            // Index 0 leaves the destination pixel unchanged; the mask turns the signed byte into
            // a palette index from 0 to 255.
            if(colorIndex != 0) {
               dest[destPos++] = palette[colorIndex & 255];
            } else {
               ++destPos;
            }

            colorIndex = src[srcPos++];
            if(colorIndex != 0) {
               dest[destPos++] = palette[colorIndex & 255];
            } else {
               ++destPos;
            }

            colorIndex = src[srcPos++];
            if(colorIndex != 0) {
               dest[destPos++] = palette[colorIndex & 255];
            } else {
               ++destPos;
            }

            colorIndex = src[srcPos++];
            if(colorIndex != 0) {
               dest[destPos++] = palette[colorIndex & 255];
            } else {
               ++destPos;
            }
         }

         for(int col = rest; col < 0; ++col) {
            byte colorIndex = src[srcPos++];
            if(colorIndex != 0) {
               dest[destPos++] = palette[colorIndex & 255];
            } else {
               ++destPos;
            }
         }

         // destStep is the screen width minus the columns drawn and srcStep is the clipped source
         // columns, so both positions move to the next row's first pixel.
         destPos += destStep;
         srcPos += srcStep;
      }

   }

   /**
    * Pads the image to the full canvas at its offsets, leaving index 0 (transparent) elsewhere,
    * then clears the offsets; a sprite that already fills its canvas is left as it is.
    */
   final void resizeCanvas(  ) {
      if(this.width != this.fullWidth || this.height != this.fullHeight) {
         byte[] resized = new byte[this.fullWidth * this.fullHeight];
         int srcIndex = 0;

         for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
               resized[x + this.offsetX + (y + this.offsetY) * this.fullWidth] = this.pixels[srcIndex++];
            }
         }

         this.pixels = resized;
         this.width = this.fullWidth;
         this.height = this.fullHeight;
         this.offsetX = 0;
         this.offsetY = 0;
      }
   }

   final void flipHorizontal(  ) {
      byte[] flipped = new byte[this.width * this.height];
      int out = 0;

      for(int y = 0; y < this.height; ++y) {
         for(int x = this.width - 1; x >= 0; --x) {
            flipped[out++] = this.pixels[x + y * this.width];
         }
      }

      this.pixels = flipped;
      // The offset is mirrored inside the canvas: fullWidth 20, width 8 and offsetX 2 give 20 − 8
      // − 2 = 10.
      this.offsetX = this.fullWidth - this.width - this.offsetX;
   }

   final void flipVertical(  ) {
      byte[] flipped = new byte[this.width * this.height];
      int out = 0;

      for(int y = this.height - 1; y >= 0; --y) {
         for(int x = 0; x < this.width; ++x) {
            flipped[out++] = this.pixels[x + y * this.width];
         }
      }

      this.pixels = flipped;
      this.offsetY = this.fullHeight - this.height - this.offsetY;
   }

   /**
    * Adds the deltas to each palette channel and clamps each result to 0..255; any bits above the
    * 24 colour bits are dropped because the entry is rebuilt from the three channels.
    */
   final void adjustColor(int dr, int dg, int db) {
      for(int index = 0; index < this.palette.length; ++index) {
         int red = (this.palette[index] >> 16 & 255) + dr;
         if(red < 0) {
            red = 0;
         } else if(red > 255) {
            red = 255;
         }

         int green = (this.palette[index] >> 8 & 255) + dg;
         if(green < 0) {
            green = 0;
         } else if(green > 255) {
            green = 255;
         }

         int blue = (this.palette[index] & 255) + db;
         if(blue < 0) {
            blue = 0;
         } else if(blue > 255) {
            blue = 255;
         }

         this.palette[index] = (red << 16) + (green << 8) + blue;
      }

   }

   SpriteFrame() {
   }

   /**
    * Builds an untrimmed sprite whose canvas equals its size, with all pixel indices 0 and an
    * all-zero palette.
    */
   private SpriteFrame(int width, int height, int paletteSize) {
      this.width = width;
      this.fullWidth = width;
      this.height = height;
      this.fullHeight = height;
      this.offsetY = 0;
      this.offsetX = 0;
      this.pixels = new byte[width * height];
      this.palette = new int[paletteSize];
   }
}
