/*
 * Runs as a single pass whose steps depend on one another in order: every AAR named in the test
 * list is unpacked and sorted onto a class path while its resource directory and package are
 * collected, then aapt links all of them in one call, and only after aapt succeeds is the
 * Robolectric config written. A main-scope AAR is processed only if it also appears in the test
 * list, since only that list is iterated. Paths come from the base directory argument; the second
 * argument is handed to aapt unchanged.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources (java tools/PrepareAndroid.java BASEDIR FRAMEWORK_RES).
 * Unpacks the AARs listed by dependency:build-classpath, copies their classes onto the main or
 * test class path, links the app's and the AARs' resources with aapt into R sources and a resource
 * apk, and writes the test_config.properties that Robolectric reads.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aars");
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : readList(target.resolve("aars-test.txt"))) {
            // The unpack directory is the AAR file name with ".aar" removed, for example
            // "foo-1.0.aar" gives target/aars/foo-1.0.
            Path dir = unpacked.resolve(Path.of(aar).getFileName().toString().replace(".aar", ""));
            unzip(Path.of(aar), dir);
            // AARs also named in aars-main.txt land in target/classes; the rest go only to
            // target/test-classes.
            Path classes = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                fixIdTags(res);
                resDirs.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // Only AARs with a non-empty R.txt add their manifest package, so aapt also generates
            // an R class under each of those packages.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[1], "-J", gen.toString(), "-F", apk.toString(),
                "-A", base.resolve("src/main/assets").toString(), "-S", base.resolve("src/main/res").toString()));
        // Each collected AAR resource directory is passed as another -S after the app's own.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output to the build log; a non-zero exit throws before the config
        // file is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.dravador.samuraisudoku\n");
    }

    static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        // Entries are split on the platform path separator; a missing or blank file yields an
        // empty list, since the single empty piece is dropped.
        for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!s.isEmpty()) list.add(s);
        }
        return list;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside the target directory are skipped
                // rather than written.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets later jars overwrite classes of the same name unpacked
                    // earlier.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Debian's aapt 1 rejects the short form of an id declaration in values files. */
    static void fixIdTags(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(p);
                // For example <id name="x"/> becomes <item type="id" name="x"/>; only the opening
                // tag text is rewritten.
                String fixed = xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
                // Files with no match are left untouched.
                if (!fixed.equals(xml)) Files.writeString(p, fixed);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        String xml = Files.readString(manifest);
        // The 9 skips the text package=" so that i points at the first character of the value, and
        // the substring runs to the next quote.
        int i = xml.indexOf("package=\"") + 9;
        return xml.substring(i, xml.indexOf('"', i));
    }
}
