/*
 * Decodes a whole GIF stream up front into full-size ARGB bitmaps, each with a delay in
 * milliseconds. read resets state and parses the header and the global color table, then walks the
 * blocks. Graphic control extensions set dispose, transparency and delay for the next image. Each
 * image is LZW-decoded into pixels and painted onto a shared canvas, which is then copied into a
 * new bitmap. The previous frame's disposal is applied to the canvas before each paint.
 */
package com.lanvalia.widget.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码：read后按帧取出Bitmap与延时
 */
public class GifHelper {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;
	private static final int MAX_STACK = 4096;

	private InputStream in;
	private int status;
	private int width, height;
	private int[] gct, act;
	/**
	 * canvas holds the composed screen across frames; saved is a copy taken before a frame whose
	 * dispose is 3.
	 */
	private int[] canvas, saved;
	private int dispose, lastDispose;
	private boolean transparency;
	private int transIndex, delay;
	/**
	 * ix to ih are the current image rectangle; lx to lh keep the previous rectangle for dispose
	 * 2.
	 */
	private int ix, iy, iw, ih, lx, ly, lw, lh;
	private byte[] block = new byte[256];
	private int blockSize;
	private short[] prefix;
	private byte[] suffix, pixelStack, pixels;
	private List<Bitmap> frames = new ArrayList<Bitmap>();
	private List<Integer> delays = new ArrayList<Integer>();
	/**
	 * The index of the frame last returned; it starts at 0, so the first nextBitmap call returns
	 * frame 1.
	 */
	private int framePointer;

	public int read(InputStream is) {
		frames.clear();
		delays.clear();
		framePointer = 0;
		status = STATUS_OK;
		if (is == null) {
			return status = STATUS_OPEN_ERROR;
		}
		in = new BufferedInputStream(is);
		try {
			readHeader();
			if (status == STATUS_OK) {
				readContents();
			}
			// An IOException, including the eof thrown by readByte, marks the data as malformed,
			// but frames already decoded are kept.
			is.close();
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		}
		// A stream that parses but contains no image is also a format error.
		if (frames.size() == 0 && status == STATUS_OK) {
			status = STATUS_FORMAT_ERROR;
		}
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** 第一帧 */
	public Bitmap getImage() {
		return frames.size() > 0 ? frames.get(0) : null;
	}

	/** 第n帧的延时(毫秒) */
	public int getDelay(int n) {
		return n >= 0 && n < delays.size() ? delays.get(n) : -1;
	}

	/** 依次返回下一帧，末帧之后回到第一帧 */
	public Bitmap nextBitmap() {
		if (frames.size() == 0)
			return null;
		// Wraps with modulo; with 3 frames the pointer runs 1, 2, 0, 1.
		framePointer = (framePointer + 1) % frames.size();
		return frames.get(framePointer);
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("eof");
		}
		return b;
	}

	private int readShort() throws IOException {
		// GIF fields are little-endian: bytes 0x10 then 0x02 give 0x0210 = 528.
		return readByte() | (readByte() << 8);
	}

	/**
	 * A sub-block is a length byte followed by that many data bytes, and a zero length ends a
	 * sequence. The loop repeats because read may return fewer bytes than asked.
	 */
	private int readBlock() throws IOException {
		blockSize = readByte();
		int n = 0;
		while (n < blockSize) {
			int c = in.read(block, n, blockSize - n);
			if (c < 0) {
				throw new IOException("eof");
			}
			n += c;
		}
		return blockSize;
	}

	private void skip() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private int[] readColorTable(int n) throws IOException {
		// The table always has 256 entries, so any 8-bit index is in range; unused entries stay 0.
		int[] tab = new int[256];
		for (int i = 0; i < n; i++) {
			// Each entry is an opaque ARGB color built from the red, green and blue bytes.
			tab[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return tab;
	}

	private void readHeader() throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) readByte());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte();
		readByte();
		if ((packed & 0x80) != 0) {
			// The low three bits give the table size as 2 << n, so n = 7 gives 256 entries and n =
			// 0 gives 2.
			gct = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
	}

	private void readContents() throws IOException {
		while (status == STATUS_OK) {
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				// Graphic control extension: block size, packed fields, delay in hundredths of a
				// second (hence * 10 for ms), transparent index, then the terminator. Other
				// extensions are skipped.
				if (readByte() == 0xF9) {
					readByte();
					int packed = readByte();
					// Bits 2 to 4 hold the disposal method; for example, packed 0x09 gives dispose
					// 2 with transparency on.
					dispose = (packed & 0x1c) >> 2;
					transparency = (packed & 1) != 0;
					delay = readShort() * 10;
					transIndex = readByte();
					readByte();
				} else {
					skip();
				}
			} else if (code == 0x3B) {
				return;
			} else if (code != 0) {
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readImage() throws IOException {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		// A local table, when flagged, replaces the global table for this image only.
		act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		if (act == null) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		// When decoding stops before the terminator, the remaining sub-blocks are skipped so the
		// next read starts at a block code.
		if (!decodeImageData()) {
			skip();
		}
		applyLastDispose();
		if (dispose == 3) {
			// Copied before painting, so a later restore brings back the screen without this
			// frame.
			saved = canvas.clone();
		}
		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. For example, with ih 10, pass 1 writes rows 0 and 8, and
		// then pass 2 starts at row 4.
		int pass = 1, inc = 8, iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				line = iline;
				iline += inc;
			}
			int y = line + iy;
			// Rows and columns beyond the logical screen are clipped instead of written.
			if (y >= height)
				continue;
			for (int x = 0; x < iw && x + ix < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				// Transparent pixels keep the canvas value from earlier frames.
				if (!(transparency && index == transIndex)) {
					canvas[y * width + x + ix] = act[index];
				}
			}
		}
		// Each frame is a full-screen copy of canvas, so later painting does not change it.
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);
		lastDispose = dispose;
		lx = ix;
		ly = iy;
		lw = iw;
		lh = ih;
		// Control values apply to one image only; they are reset so an image without its own
		// extension gets defaults.
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	private void applyLastDispose() {
		if (lastDispose == 2) {
			for (int y = ly; y < ly + lh && y < height; y++) {
				for (int x = lx; x < lx + lw && x < width; x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && saved != null) {
			canvas = saved;
			saved = null;
		}
	}

	/** @return 是否已读到数据块结束符 */
	private boolean decodeImageData() throws IOException {
		int npix = iw * ih;
		if (pixels == null || pixels.length < npix) {
			pixels = new byte[npix];
		}
		if (prefix == null) {
			prefix = new short[MAX_STACK];
			suffix = new byte[MAX_STACK];
			pixelStack = new byte[MAX_STACK + 1];
		}
		int dataSize = readByte();
		// Codes below clear are literal pixels, clear resets the table, eoi ends the data, and new
		// codes start at clear + 2. For dataSize 8, that gives clear 256, eoi 257, first new code
		// 258, and codes 9 bits wide.
		int clear = 1 << dataSize, eoi = clear + 1, available = clear + 2, oldCode = -1;
		int codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, bi = 0, pi = 0;
		while (pi < npix) {
			if (top == 0) {
				// Bits are gathered least significant first, one byte at a time. A zero-length
				// sub-block here ends the data early, and the rest of the image is filled with
				// index 0.
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0)
							return fill(pi, npix, true);
						bi = 0;
					}
					datum += (block[bi++] & 0xff) << bits;
					bits += 8;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code beyond the next free entry ends decoding the same way eoi does.
				if (code > available || code == eoi)
					break;
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is a literal pixel and is output as is.
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// The code being defined right now stands for the previous string plus that
				// string's first pixel.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// Follows the prefix chain back to a root, pushing pixels in reverse so that
				// popping them restores their order.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				if (available >= MAX_STACK)
					break;
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// The code width grows by one bit when available reaches the current mask size;
				// for example, the mask goes from 511 to 1023 when available hits 512.
				if ((available & codeMask) == 0 && available < MAX_STACK) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			// Each loop pass emits one pixel from the stack, so a long string is spread over
			// several passes.
			pixels[pi++] = pixelStack[--top];
		}
		return fill(pi, npix, false);
	}

	/**
	 * Zeroes the undecoded tail so pixels left from an earlier image are not drawn, then returns
	 * the terminator flag.
	 */
	private boolean fill(int from, int npix, boolean terminated) {
		for (int i = from; i < npix; i++) {
			pixels[i] = 0;
		}
		return terminated;
	}
}
