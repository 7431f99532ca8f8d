import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the tool that built the served cache: packs files into groups and writes the
 * folder UpdateServer serves, in the formats the client reads (Archive.decompress for a
 * container, ArchiveCache.parseIndex for an index, ArchiveCache.ensureLoaded for a multi-file
 * group).
 *
 * Layout: dir/archive/group holds the group's container (compression byte 2 = gzip, payload
 * length, unpacked length, gzip payload); dir/255/archive holds the archive's index, itself a
 * container. An index lists each group's CRC-32 of its container (what the client checks the
 * received file against) and version 1.
 */
final class CachePacker {

	private static final class Group {
		String name;
		byte[][] files;
	}

	private final Map<Integer, TreeMap<Integer, Group>> archives = new TreeMap<>();

	/** Adds a group; one file makes a single-file group, several a group with file ids 0..n-1. */
	void add(int archive, int group, String name, byte[]... files) {
		if (archive < 0 || archive > 254 || group < 0 || group > 65535 || files.length == 0)
			throw new IllegalArgumentException("archive " + archive + " group " + group);
		Group entry = new Group();
		entry.name = name;
		entry.files = files;
		archives.computeIfAbsent(archive, a -> new TreeMap<>()).put(group, entry);
	}

	void writeTo(File dir) throws IOException {
		for (Map.Entry<Integer, TreeMap<Integer, Group>> archive : archives.entrySet()) {
			File folder = new File(dir, String.valueOf(archive.getKey()));
			folder.mkdirs();
			TreeMap<Integer, Group> groups = archive.getValue();
			int[] crcs = new int[groups.size()];
			int index = 0;
			for (Map.Entry<Integer, Group> group : groups.entrySet()) {
				byte[] container = container(join(group.getValue().files));
				write(new File(folder, String.valueOf(group.getKey())), container);
				crcs[index++] = crc(container);
			}
			File indexes = new File(dir, "255");
			indexes.mkdirs();
			write(new File(indexes, String.valueOf(archive.getKey())), container(index(groups, crcs)));
		}
	}

	/** The name hash ArchiveCache looks names up by (EncodedString.normalize, then hash). */
	static int nameHash(String name) {
		return name.trim().toLowerCase().hashCode();
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}

	/** Index format 5, read in the order ArchiveCache.parseIndex reads it. */
	private static byte[] index(TreeMap<Integer, Group> groups, int[] crcs) throws IOException {
		boolean named = false;
		for (Group group : groups.values())
			named |= group.name != null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(5);
		out.writeByte(named ? 1 : 0);
		out.writeShort(groups.size());
		int last = 0;
		for (int id : groups.keySet()) {
			out.writeShort(id - last);
			last = id;
		}
		if (named) {
			for (Group group : groups.values())
				out.writeInt(group.name == null ? 0 : nameHash(group.name));
		}
		for (int crc : crcs)
			out.writeInt(crc);
		for (int i = 0; i < crcs.length; i++)
			out.writeInt(1);
		for (Group group : groups.values())
			out.writeShort(group.files.length);
		for (Group group : groups.values()) {
			for (int file = 0; file < group.files.length; file++)
				out.writeShort(file == 0 ? 0 : 1);
		}
		if (named) {
			for (Group group : groups.values()) {
				for (int file = 0; file < group.files.length; file++)
					out.writeInt(0);
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	/** One file as it is; several concatenated, then one chunk of size deltas and the chunk count. */
	private static byte[] join(byte[][] files) throws IOException {
		if (files.length == 1)
			return files[0];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] file : files)
			out.write(file);
		int previous = 0;
		for (byte[] file : files) {
			out.writeInt(file.length - previous);
			previous = file.length;
		}
		out.writeByte(1);
		out.flush();
		return bytes.toByteArray();
	}

	static byte[] container(byte[] data) throws IOException {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
			gzip.write(data);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(2);
		out.writeInt(packed.size());
		out.writeInt(data.length);
		packed.writeTo(out);
		out.flush();
		return bytes.toByteArray();
	}

	private static void write(File file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
