/*
 * Unpacks the AARs and then runs aapt over the resources they contribute. main makes two passes
 * through extractAll. The main pass unjars classes and also gathers the resource folders and
 * manifest package names. The test pass passes nulls, so it only unjars classes. The gathered
 * folders become extra -S arguments after the app's own res folder. The package names, minus the
 * app's own, become --extra-packages, so that aapt also writes an R class for each library
 * package.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin): puts the classes of every AAR that
 * maven-dependency-plugin copied to target/aars on the class path (main AARs into
 * target/classes, test AARs into target/test-classes) and runs Debian's aapt over the app's
 * resources and the AARs' resources, writing R sources and target/resources.ap_.
 *
 * Usage: java AndroidPrepare.java BASEDIR FRAMEWORK_RES_APK
 */
public class AndroidPrepare {
  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path target = base.resolve("target");
    List<String> resDirs = new ArrayList<>();
    SortedSet<String> packages = new TreeSet<>();
    // resDirs fills in sorted AAR order, and that order is the order in which the library resource
    // folders reach aapt.
    extractAll(target.resolve("aars/main"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
    extractAll(target.resolve("aars/test"), target.resolve("test-classes"), null, null, null);

    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    // The app's own R is generated from the manifest anyway, so its package is taken out of the
    // extra list.
    packages.remove(packageOf(new String(Files.readAllBytes(manifest), "UTF-8")));
    Path gen = target.resolve("generated-sources/r");
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-I", args[1], "-M", manifest.toString(),
        "-S", base.resolve("src/main/res").toString()));
    for (String res : resDirs) {
      cmd.add("-S");
      cmd.add(res);
    }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    cmd.addAll(Arrays.asList("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
        "--extra-packages", String.join(":", packages)));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) {
      throw new IllegalStateException("aapt failed");
    }
  }

  private static String packageOf(String manifest) {
    // Takes the first package="..." attribute in the text, tolerating spaces around '='. It gives
    // null when there is none, and the caller skips null.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
    return m.find() ? m.group(1) : null;
  }

  private static void extractAll(Path aarDir, Path classes, Path resRoot, List<String> resDirs,
      Set<String> packages) throws IOException {
    if (!Files.isDirectory(aarDir)) return;
    List<Path> aars = new ArrayList<>();
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
      for (Path p : ds) aars.add(p);
    }
    // The sort fixes which AAR is read first. unjar never overwrites a file, so for a class
    // present in two AARs the alphabetically first one wins.
    Collections.sort(aars);
    for (Path aar : aars) {
      // "core-1.0.aar" becomes "core-1.0", which names the AAR's own folder under resRoot and
      // keeps different AARs' resources apart.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      boolean hasRes = false;
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            unjar(zip.getInputStream(e), classes);
          } else if (resRoot != null && n.startsWith("res/") && !name.startsWith("support-")) {
            // the old support library's resources are those of androidx.core again: classes only
            copy(zip.getInputStream(e), resRoot.resolve(name).resolve(n));
            hasRes = true;
          } else if (packages != null && n.equals("AndroidManifest.xml")) {
            String pkg = packageOf(new String(readAll(zip.getInputStream(e)), "UTF-8"));
            if (pkg != null) packages.add(pkg);
          }
        }
      }
      // The copied entries keep their "res/" prefix, so the folder handed to aapt is
      // resRoot/name/res.
      if (hasRes) resDirs.add(resRoot.resolve(name).resolve("res").toString());
    }
  }

  private static void unjar(InputStream in, Path dir) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(in)) {
      ZipEntry e;
      while ((e = zin.getNextEntry()) != null) {
        // Only .class entries are copied, so resources and manifests inside the jars are dropped.
        if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
        Path out = dir.resolve(e.getName());
        // Existing files are kept, including ones left in the folder by an earlier run.
        if (Files.exists(out)) continue;
        copy(zin, out);
      }
    }
  }

  /**
   * Parent folders are created first, because zip entry paths such as "res/values/values.xml" need
   * their subfolders to exist.
   */
  private static void copy(InputStream in, Path out) throws IOException {
    Files.createDirectories(out.getParent());
    Files.write(out, readAll(in));
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
    return bos.toByteArray();
  }
}
