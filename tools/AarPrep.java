/*
 * Unpacks the main and test AARs first, because the folders returned for the main ones feed the
 * resource step. main then compares the resource APK's timestamp with the app's res, manifest and
 * assets, and stops when the APK is newer than all three. Otherwise it builds one aapt command.
 * Each main AAR whose classes.jar mentions its own package's R class becomes an extra package, and
 * each non-empty AAR res folder becomes a further -S folder after the app's own. unpack writes a
 * stamp file per AAR so that later runs skip the unzip.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun (JDK single-file launcher): unpacks the AARs that
 * maven-dependency-plugin copied to target/aar-files/{main,test}, expands their classes into
 * target/classes (test AARs into target/test-classes), and runs Debian's aapt over the app's
 * res/ plus every AAR's res/ to make R.java and the resource APK that Robolectric reads.
 * Usage: java tools/AarPrep.java PROJECT_DIR BUILD_DIR
 */
public class AarPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]);
        Path build = Paths.get(args[1]);
        List<Path> mainAars = unpack(build.resolve("aar-files/main"), build.resolve("aars/main"), build.resolve("classes"));
        // The list of unpacked test AAR folders is dropped, so test AAR resources never reach
        // aapt.
        unpack(build.resolve("aar-files/test"), build.resolve("aars/test"), build.resolve("test-classes"));

        Path res = project.resolve("src/main/res");
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path rDir = build.resolve("generated-sources/r");
        Path apk = build.resolve("resources.ap_");
        // newest gives 0 for a missing folder, so an absent assets folder never forces a rebuild.
        // For example, an APK at 1000 ms with res at 900, the manifest at 800 and no assets skips
        // aapt.
        if (Files.exists(apk) && newest(res) < Files.getLastModifiedTime(apk).toMillis()
                && Files.getLastModifiedTime(manifest).toMillis() < Files.getLastModifiedTime(apk).toMillis()
                && newest(project.resolve("src/main/assets")) < Files.getLastModifiedTime(apk).toMillis()) {
            System.out.println("AarPrep: resources up to date");
            return;
        }
        // With -m, R.java is written under package folders inside rDir. --auto-add-overlay lets
        // the later -S folders add resources that the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(), "-F", apk.toString()));
        if (Files.isDirectory(project.resolve("src/main/assets"))) {
            cmd.addAll(List.of("-A", project.resolve("src/main/assets").toString()));
        }
        List<String> extra = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        for (Path aar : mainAars) {
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            // Each package is added once, even when several AARs declare it.
            if (pkg != null && referencesR(aar, pkg) && !extra.contains(pkg)) extra.add(pkg);
            Path r = aar.resolve("res");
            if (Files.isDirectory(r)) {
                try (Stream<Path> s = Files.list(r)) {
                    // Empty res folders are left out of the -S list.
                    if (s.findAny().isPresent()) resDirs.add(r.toString());
                }
            }
        }
        // The packages are joined with colons, for example "a.b:c.d", and aapt writes an R class
        // for each of them.
        if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extra)));
        // The app's res comes before every AAR folder, and aapt gives the earliest -S folder
        // priority on a clash.
        cmd.addAll(List.of("-S", res.toString()));
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        Files.createDirectories(rDir);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit throws, so the build step fails instead of going on without R.java.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        System.out.println("AarPrep: aapt done, extra packages " + extra);
    }

    static long newest(Path dir) throws IOException {
        if (!Files.exists(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    /** Unzips each AAR into its own folder and expands its jars into classesDir. */
    static List<Path> unpack(Path from, Path to, Path classesDir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(from)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(from)) {
            // Sorting fixes the order, which matters because a later AAR's jar overwrites
            // same-named classes from an earlier one.
            aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // For example, "foo-1.0.aar" unpacks into the folder "foo-1.0".
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = to.resolve(name);
            out.add(dir);
            Path stamp = dir.resolve(".unpacked");
            // The stamp is written only after every jar has been expanded, so an interrupted
            // unpack is redone. A deleted classes folder also forces it.
            if (Files.exists(stamp) && Files.exists(classesDir)) continue;
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classesDir);
            Files.writeString(stamp, "");
        }
        return out;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path target = dest.resolve(e.getName()).normalize();
                // Entries that normalize outside dest, such as "../x", are skipped.
                if (!target.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else if (!e.getName().startsWith("META-INF/")) {
                    // Parent folders are created here because a zip need not list directory
                    // entries.
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // A plain text search, not an XML parse: the first package="..." attribute wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** True when the AAR's classes use their own R class, so aapt must write one for the package. */
    static boolean referencesR(Path aar, String pkg) throws IOException {
        Path jar = aar.resolve("classes.jar");
        if (!Files.exists(jar)) return false;
        // For the package "com.example.lib", the needle is the bytes of "com/example/lib/R$", as
        // in internal names like com/example/lib/R$string.
        byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes("UTF-8");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.getName().endsWith(".class")) continue;
                byte[] b = in.readAllBytes();
                outer:
                for (int i = 0; i + needle.length <= b.length; i++) {
                    for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
                    return true;
                }
            }
        }
        return false;
    }
}
