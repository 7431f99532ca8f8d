/**
 * A 3-D model: vertex positions, triangle faces with HSL colours, and the per-corner shades that
 * light() works out. Scene objects, items and player bodies are built from it; the renderer that
 * draws it to pixels is not part of this class.
 */
final class Model extends Renderable {
	int vertexCount;
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int faceCount;
	int[] faceA;
	int[] faceB;
	int[] faceC;
	/**
	 * Face colours as packed HSL, the values recolor() swaps.
	 */
	int[] faceColors;
	/**
	 * Face transparency, 0 opaque; null when every face is opaque.
	 */
	int[] faceAlpha;
	/**
	 * Shaded colour at each face corner, set by light(). -1 in shadeC marks a flat-shaded face.
	 */
	int[] shadeA;
	int[] shadeB;
	int[] shadeC;
	/**
	 * Summed face normals per vertex, set by prepareShared() for smooth shading.
	 */
	int[] normalX;
	int[] normalY;
	int[] normalZ;
	int[] normalCount;
	boolean lit;
	/**
	 * Bounds from prepare(): the highest point (most negative y), the lowest, and the largest
	 * distance from the vertical axis.
	 */
	int minY;
	int maxY;
	int radius;
	/**
	 * The skeleton label of each vertex, which animation frames move it by; null when the model
	 * has none.
	 */
	int[] vertexLabels;

	Model() {
		verticesX = new int[0];
		verticesY = new int[0];
		verticesZ = new int[0];
		faceA = new int[0];
		faceB = new int[0];
		faceC = new int[0];
		faceColors = new int[0];
	}

	/**
	 * Decodes a model file: vertex count and face count (unsigned shorts), a flags byte (1 face
	 * alpha, 2 vertex labels), then x, y, z of each vertex (signed shorts), the three vertex
	 * indices and the HSL colour of each face (unsigned shorts), an alpha byte per face and a
	 * label byte per vertex when their flag is set.
	 */
	Model(byte[] data) {
		Buffer buf = new Buffer(data);
		vertexCount = buf.readUnsignedShort(65280);
		faceCount = buf.readUnsignedShort(65280);
		int flags = buf.readUnsignedByte(false);
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		for (int i = 0; i < vertexCount; i++) {
			verticesX[i] = buf.readSignedShort((byte) 0);
			verticesY[i] = buf.readSignedShort((byte) 0);
			verticesZ[i] = buf.readSignedShort((byte) 0);
		}
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceColors = new int[faceCount];
		for (int face = 0; face < faceCount; face++) {
			faceA[face] = buf.readUnsignedShort(65280);
			faceB[face] = buf.readUnsignedShort(65280);
			faceC[face] = buf.readUnsignedShort(65280);
			faceColors[face] = buf.readUnsignedShort(65280);
		}
		if ((flags & 1) != 0) {
			faceAlpha = new int[faceCount];
			for (int face = 0; face < faceCount; face++)
				faceAlpha[face] = buf.readUnsignedByte(false);
		}
		if ((flags & 2) != 0) {
			vertexLabels = new int[vertexCount];
			for (int i = 0; i < vertexCount; i++)
				vertexLabels[i] = buf.readUnsignedByte(false);
		}
	}

	/**
	 * Merges the first count parts into one model. Null parts are skipped; faces keep their own
	 * vertices, shifted by the vertices of the parts before them.
	 */
	Model(Model[] parts, int count) {
		int vertices = 0;
		int faces = 0;
		boolean alpha = false;
		boolean labels = false;
		for (int i = 0; i < count; i++) {
			Model part = parts[i];
			if (part == null)
				continue;
			vertices += part.vertexCount;
			faces += part.faceCount;
			alpha |= part.faceAlpha != null;
			labels |= part.vertexLabels != null;
		}
		if (labels)
			vertexLabels = new int[vertices];
		verticesX = new int[vertices];
		verticesY = new int[vertices];
		verticesZ = new int[vertices];
		faceA = new int[faces];
		faceB = new int[faces];
		faceC = new int[faces];
		faceColors = new int[faces];
		if (alpha)
			faceAlpha = new int[faces];
		for (int i = 0; i < count; i++) {
			Model part = parts[i];
			if (part == null)
				continue;
			int base = vertexCount;
			System.arraycopy(part.verticesX, 0, verticesX, base, part.vertexCount);
			System.arraycopy(part.verticesY, 0, verticesY, base, part.vertexCount);
			System.arraycopy(part.verticesZ, 0, verticesZ, base, part.vertexCount);
			if (part.vertexLabels != null)
				System.arraycopy(part.vertexLabels, 0, vertexLabels, base, part.vertexCount);
			vertexCount += part.vertexCount;
			for (int face = 0; face < part.faceCount; face++) {
				faceA[faceCount] = part.faceA[face] + base;
				faceB[faceCount] = part.faceB[face] + base;
				faceC[faceCount] = part.faceC[face] + base;
				faceColors[faceCount] = part.faceColors[face];
				if (alpha && part.faceAlpha != null)
					faceAlpha[faceCount] = part.faceAlpha[face];
				faceCount++;
			}
		}
	}

	/**
	 * A copy that may change its heights (ownHeights) and its shading (ownShading) without touching
	 * the source; everything else is shared with the source.
	 */
	Model(Model source, boolean ownHeights, boolean ownShading) {
		copyFrom(source, true, true, true);
		if (ownHeights)
			verticesY = copyOf(source.verticesY);
		if (ownShading) {
			shadeA = copyOf(source.shadeA);
			shadeB = copyOf(source.shadeB);
			shadeC = copyOf(source.shadeC);
		}
	}

	/**
	 * A copy that shares the vertices, the face colours and the face alpha with the source where
	 * the matching flag is set, and owns a copy of each of them where it is not.
	 */
	Model(Model source, boolean shareVertices, boolean shareColors, boolean shareAlpha) {
		copyFrom(source, shareVertices, shareColors, shareAlpha);
	}

	private void copyFrom(Model source, boolean shareVertices, boolean shareColors, boolean shareAlpha) {
		vertexCount = source.vertexCount;
		faceCount = source.faceCount;
		verticesX = shareVertices ? source.verticesX : copyOf(source.verticesX);
		verticesY = shareVertices ? source.verticesY : copyOf(source.verticesY);
		verticesZ = shareVertices ? source.verticesZ : copyOf(source.verticesZ);
		faceColors = shareColors ? source.faceColors : copyOf(source.faceColors);
		faceAlpha = shareAlpha ? source.faceAlpha : copyOf(source.faceAlpha);
		faceA = source.faceA;
		faceB = source.faceB;
		faceC = source.faceC;
		vertexLabels = source.vertexLabels;
		shadeA = source.shadeA;
		shadeB = source.shadeB;
		shadeC = source.shadeC;
		normalX = source.normalX;
		normalY = source.normalY;
		normalZ = source.normalZ;
		normalCount = source.normalCount;
		lit = source.lit;
		minY = source.minY;
		maxY = source.maxY;
		radius = source.radius;
	}

	private static int[] copyOf(int[] array) {
		return array == null ? null : array.clone();
	}

	/**
	 * A model placed in the scene draws itself.
	 */
	final Model sceneModel() {
		return this;
	}

	/**
	 * Loads a model by its archive group; null while the group is not available.
	 */
	static final Model load(ArchiveCache archive, int id, int file) {
		byte[] data = archive.fetchEntry(file, 120, id);
		if (data == null)
			return null;
		return new Model(data);
	}

	/**
	 * The models of ids in the model archive joined into one (the model itself when there is only
	 * one) and recoloured; null while any of them is not loaded.
	 */
	static final Model merge(int[] ids, int[] recolorFrom, int[] recolorTo) {
		Model[] parts = new Model[ids.length];
		for (int i = 0; i < ids.length; i++) {
			parts[i] = load(ErrorWrapper.modelArchive, ids[i], 0);
			if (parts[i] == null)
				return null;
		}
		Model model = parts.length == 1 ? parts[0] : new Model(parts, parts.length);
		model.recolor(recolorFrom, recolorTo);
		return model;
	}

	/**
	 * A copy with its own vertices, for animation frames that move them. With ownAlpha it also gets
	 * its own face alpha.
	 */
	final Model copy(boolean ownAlpha) {
		return new Model(this, false, true, !ownAlpha);
	}

	/**
	 * Moves the vertices by animation frame frameId (Skeleton.frame), each of its transforms
	 * acting on the vertices whose label its skeleton lists. Only transforms for which drives says
	 * true are applied (null: all). A frame that is not loaded leaves the model as it is.
	 */
	final void animate(int frameId, boolean[] drives, boolean invert) {
		AnimationFrame frame = Skeleton.frame(frameId);
		if (frame == null || vertexLabels == null)
			return;
		int originX = 0;
		int originY = 0;
		int originZ = 0;
		for (int i = 0; i < frame.count; i++) {
			int transform = frame.indices[i];
			int[] labels = frame.owner.labels[transform];
			int dx = frame.xValues[i];
			int dy = frame.yValues[i];
			int dz = frame.zValues[i];
			int type = frame.owner.types[transform];
			if (type == 0) {
				// The origin: the centre of the labelled vertices, moved by the values.
				int sumX = 0;
				int sumY = 0;
				int sumZ = 0;
				int n = 0;
				for (int v = 0; v < vertexCount; v++) {
					if (hasLabel(labels, vertexLabels[v])) {
						sumX += verticesX[v];
						sumY += verticesY[v];
						sumZ += verticesZ[v];
						n++;
					}
				}
				originX = dx + (n > 0 ? sumX / n : 0);
				originY = dy + (n > 0 ? sumY / n : 0);
				originZ = dz + (n > 0 ? sumZ / n : 0);
				continue;
			}
			boolean driven = drives == null || transform < drives.length && drives[transform];
			if (driven == invert)
				continue;
			for (int v = 0; v < vertexCount; v++) {
				if (!hasLabel(labels, vertexLabels[v]))
					continue;
				if (type == 1) {
					verticesX[v] += dx;
					verticesY[v] += dy;
					verticesZ[v] += dz;
				} else if (type == 2) {
					// Turns about the origin by dz around z, dx around x, then dy around y, in
					// 2048ths of a turn.
					double x = verticesX[v] - originX;
					double y = verticesY[v] - originY;
					double z = verticesZ[v] - originZ;
					double a = dz * Math.PI / 1024.0;
					double t = x * Math.cos(a) - y * Math.sin(a);
					y = x * Math.sin(a) + y * Math.cos(a);
					x = t;
					a = dx * Math.PI / 1024.0;
					t = y * Math.cos(a) - z * Math.sin(a);
					z = y * Math.sin(a) + z * Math.cos(a);
					y = t;
					a = dy * Math.PI / 1024.0;
					t = x * Math.cos(a) + z * Math.sin(a);
					z = z * Math.cos(a) - x * Math.sin(a);
					x = t;
					verticesX[v] = (int) Math.round(x) + originX;
					verticesY[v] = (int) Math.round(y) + originY;
					verticesZ[v] = (int) Math.round(z) + originZ;
				} else if (type == 3) {
					// Scales about the origin by value / 128.
					verticesX[v] = originX + (verticesX[v] - originX) * dx / 128;
					verticesY[v] = originY + (verticesY[v] - originY) * dy / 128;
					verticesZ[v] = originZ + (verticesZ[v] - originZ) * dz / 128;
				}
			}
		}
	}

	private static boolean hasLabel(int[] labels, int label) {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] == label)
				return true;
		}
		return false;
	}

	/**
	 * Mirrors the model across the x-y plane. The face winding is reversed so the faces still point
	 * outwards.
	 */
	final void mirror() {
		for (int i = 0; i < vertexCount; i++)
			verticesZ[i] = -verticesZ[i];
		for (int face = 0; face < faceCount; face++) {
			int swap = faceA[face];
			faceA[face] = faceC[face];
			faceC[face] = swap;
		}
	}

	/**
	 * Quarter turn about the vertical axis: (x, z) becomes (z, -x).
	 */
	final void rotate90() {
		for (int i = 0; i < vertexCount; i++) {
			int x = verticesX[i];
			verticesX[i] = verticesZ[i];
			verticesZ[i] = -x;
		}
	}

	final void rotate180() {
		for (int i = 0; i < vertexCount; i++) {
			verticesX[i] = -verticesX[i];
			verticesZ[i] = -verticesZ[i];
		}
	}

	/**
	 * Three quarter turns: (x, z) becomes (-z, x).
	 */
	final void rotate270() {
		for (int i = 0; i < vertexCount; i++) {
			int z = verticesZ[i];
			verticesZ[i] = verticesX[i];
			verticesX[i] = -z;
		}
	}

	final void recolor(int from, int to) {
		for (int face = 0; face < faceCount; face++) {
			if (faceColors[face] == from)
				faceColors[face] = to;
		}
	}

	/**
	 * Replaces each colour from[i] with to[i], as a definition's recolour list says; a null list
	 * changes nothing.
	 */
	final void recolor(int[] from, int[] to) {
		if (from != null) {
			for (int i = 0; i < from.length; i++)
				recolor(from[i], to[i]);
		}
	}

	/**
	 * Scales each axis by factor / 128, so 128 leaves it unchanged.
	 */
	final void scale(int scaleX, int scaleY, int scaleZ) {
		for (int i = 0; i < vertexCount; i++) {
			verticesX[i] = verticesX[i] * scaleX / 128;
			verticesY[i] = verticesY[i] * scaleY / 128;
			verticesZ[i] = verticesZ[i] * scaleZ / 128;
		}
	}

	final void translate(int x, int y, int z) {
		for (int i = 0; i < vertexCount; i++) {
			verticesX[i] += x;
			verticesY[i] += y;
			verticesZ[i] += z;
		}
	}

	/**
	 * Works out the bounds the renderer culls and sorts with.
	 */
	final void prepare() {
		minY = 0;
		maxY = 0;
		int maxRadiusSq = 0;
		for (int i = 0; i < vertexCount; i++) {
			int y = verticesY[i];
			if (y < minY)
				minY = y;
			if (y > maxY)
				maxY = y;
			int radiusSq = verticesX[i] * verticesX[i] + verticesZ[i] * verticesZ[i];
			if (radiusSq > maxRadiusSq)
				maxRadiusSq = radiusSq;
		}
		radius = (int) Math.sqrt((double) maxRadiusSq);
	}

	/**
	 * Sums the face normals at each vertex, so faces meeting at a vertex shade smoothly, and works
	 * out the bounds.
	 */
	final void prepareShared() {
		normalX = new int[vertexCount];
		normalY = new int[vertexCount];
		normalZ = new int[vertexCount];
		normalCount = new int[vertexCount];
		int[] normal = new int[3];
		for (int face = 0; face < faceCount; face++) {
			faceNormal(face, normal);
			int[] corners = { faceA[face], faceB[face], faceC[face] };
			for (int c = 0; c < 3; c++) {
				int v = corners[c];
				normalX[v] += normal[0];
				normalY[v] += normal[1];
				normalZ[v] += normal[2];
				normalCount[v]++;
			}
		}
		prepare();
	}

	/**
	 * The face normal scaled to length 256.
	 */
	private void faceNormal(int face, int[] out) {
		int a = faceA[face];
		int b = faceB[face];
		int c = faceC[face];
		int abX = verticesX[b] - verticesX[a];
		int abY = verticesY[b] - verticesY[a];
		int abZ = verticesZ[b] - verticesZ[a];
		int acX = verticesX[c] - verticesX[a];
		int acY = verticesY[c] - verticesY[a];
		int acZ = verticesZ[c] - verticesZ[a];
		long nx = (long) abY * acZ - (long) acY * abZ;
		long ny = (long) abZ * acX - (long) acZ * abX;
		long nz = (long) abX * acY - (long) acX * abY;
		double length = Math.sqrt((double) (nx * nx + ny * ny + nz * nz));
		if (length < 1.0) {
			out[0] = 0;
			out[1] = 0;
			out[2] = 0;
			return;
		}
		out[0] = (int) (nx * 256 / length);
		out[1] = (int) (ny * 256 / length);
		out[2] = (int) (nz * 256 / length);
	}

	/**
	 * Shades every face corner: ambient plus the normal dotted with the light vector, divided by
	 * contrast times the vector's length. With smooth set and prepareShared() run, the corners use
	 * the summed vertex normals; otherwise each face is shaded flat.
	 */
	final void light(int ambient, int contrast, int lightX, int lightY, int lightZ, boolean smooth) {
		int magnitude = (int) Math.sqrt((double) (lightX * lightX + lightY * lightY + lightZ * lightZ));
		int divisor = contrast * magnitude >> 8;
		if (divisor == 0)
			divisor = 1;
		shadeA = new int[faceCount];
		shadeB = new int[faceCount];
		shadeC = new int[faceCount];
		int[] normal = new int[3];
		for (int face = 0; face < faceCount; face++) {
			int color = faceColors[face];
			if (smooth && normalX != null) {
				shadeA[face] = shadeColor(color, ambient + vertexLight(faceA[face], lightX, lightY, lightZ) / divisor);
				shadeB[face] = shadeColor(color, ambient + vertexLight(faceB[face], lightX, lightY, lightZ) / divisor);
				shadeC[face] = shadeColor(color, ambient + vertexLight(faceC[face], lightX, lightY, lightZ) / divisor);
			} else {
				faceNormal(face, normal);
				int light = ambient + (normal[0] * lightX + normal[1] * lightY + normal[2] * lightZ) / divisor;
				shadeA[face] = shadeColor(color, light);
				shadeB[face] = shadeA[face];
				shadeC[face] = -1;
			}
		}
	}

	private int vertexLight(int vertex, int lightX, int lightY, int lightZ) {
		int count = normalCount[vertex];
		if (count == 0)
			return 0;
		return (normalX[vertex] * lightX + normalY[vertex] * lightY + normalZ[vertex] * lightZ) / count;
	}

	/**
	 * Replaces the lightness bits (low 7) of a packed HSL colour by light scaled to 0..127, clamped
	 * to 2..126.
	 */
	private static int shadeColor(int hsl, int light) {
		int lightness = light * (hsl & 0x7f) >> 7;
		if (lightness < 2)
			lightness = 2;
		else if (lightness > 126)
			lightness = 126;
		return (hsl & 0xff80) + lightness;
	}
}
