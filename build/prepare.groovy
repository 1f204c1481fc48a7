// Build preparation, run by gmavenplus in generate-sources:
// 1. puts each resolved AAR's classes.jar on the class path (Maven leaves AARs off it);
// 2. copies the source files that are not kept out (build/excluded.txt) to the compiled source folder;
// 3. compiles the resources with Debian's aapt, generating R for the app and each library package;
// 4. tells Robolectric where the manifest and the compiled resources are.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.*
import java.util.zip.ZipFile

def base = project.basedir
def prop = { k -> session.userProperties[k] ?: session.systemProperties[k] ?: project.properties[k] }
def out = new File(project.build.directory)
def aarRoot = new File(out, 'aar')
aarRoot.mkdirs()

// 1. AARs
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'jar'; handler.language = 'java'; handler.addedToClasspath = true
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.isDirectory()) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { os -> os << zip.getInputStream(e) }
        }
        zip.close()
        fixLibraryRes(new File(dir, 'res'), log)
        jetify(new File(dir, 'classes.jar'), log)
        new File(dir, '.done').text = 'ok'
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) { jar = new File(dir, 'empty.jar'); if (!jar.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close() }
    a.file = jar
    a.artifactHandler = handler
    def man = new File(dir, 'AndroidManifest.xml')
    def pkg = man.exists() ? (man.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    libs << [dir: dir, pkg: pkg, res: new File(dir, 'res')]
}

// A library built on the old support library (facebook-android-sdk 3, stripe-android 9) gets its
// references moved to the AndroidX and Material classes that took their place, as Android's jetifier does.
@groovy.transform.Field static final Map SUPPORT_CLASSES = [
        'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
        'android/support/v4/app/FragmentActivity': 'androidx/fragment/app/FragmentActivity',
        'android/support/v4/app/LoaderManager': 'androidx/loader/app/LoaderManager',
        'android/support/v4/app/LoaderManager$LoaderCallbacks': 'androidx/loader/app/LoaderManager$LoaderCallbacks',
        'android/support/v4/content/Loader': 'androidx/loader/content/Loader',
        'android/support/v4/content/LocalBroadcastManager': 'androidx/localbroadcastmanager/content/LocalBroadcastManager',
        'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat']
@groovy.transform.Field static final Map SUPPORT_PREFIXES = [
        'android/support/annotation/': 'androidx/annotation/',
        'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
        'android/support/v4/view/PagerAdapter': 'androidx/viewpager/widget/PagerAdapter',
        'android/support/v4/view/': 'androidx/core/view/',
        'android/support/v4/graphics/': 'androidx/core/graphics/',
        'android/support/v4/os/': 'androidx/core/os/',
        'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
        'android/support/v7/widget/LinearLayoutManager': 'androidx/recyclerview/widget/LinearLayoutManager',
        'android/support/v7/widget/': 'androidx/appcompat/widget/',
        'android/support/v7/app/': 'androidx/appcompat/app/',
        'android/support/v7/appcompat/R': 'androidx/appcompat/R',
        'android/support/design/widget/TextInputLayout': 'com/google/android/material/textfield/TextInputLayout']

static String jetified(String name) {
    if (SUPPORT_CLASSES.containsKey(name)) return SUPPORT_CLASSES[name]
    def prefix = SUPPORT_PREFIXES.keySet().find { name.startsWith(it) }
    return prefix ? SUPPORT_PREFIXES[prefix] + name.substring(prefix.length()) : name
}

def jetify(File jar, log) {
    if (!jar.exists()) return
    def remapper = new org.objectweb.asm.commons.Remapper() {
        @Override String map(String name) { jetified(name) }
    }
    def zin = new ZipFile(jar)
    if (!zin.entries().toList().any { e -> e.name.endsWith('.class') && new String(zin.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/') }) { zin.close(); return }
    def tmp = new File(jar.path + '.tmp')
    tmp.withOutputStream { os ->
        def zout = new java.util.zip.ZipOutputStream(os)
        zin.entries().each { e ->
            def bytes = zin.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def reader = new org.objectweb.asm.ClassReader(bytes)
                def writer = new org.objectweb.asm.ClassWriter(0)
                reader.accept(new org.objectweb.asm.commons.ClassRemapper(writer, remapper), 0)
                bytes = writer.toByteArray()
            }
            zout.putNextEntry(new java.util.zip.ZipEntry(e.name)); zout.write(bytes); zout.closeEntry()
        }
        zout.close()
    }
    zin.close()
    jar.delete(); tmp.renameTo(jar)
    log.info("jetified ${jar}")
}

// aapt 1 cannot read some newer library resource forms: mend the unpacked copy, and log each mend.
def fixLibraryRes(File res, log) {
    if (!res.isDirectory()) return
    res.eachDir { d ->
        def m = (d.name =~ /-v(\d+)(-|$)/)
        if (m.find() && (m.group(1) as int) >= 30) { log.info("aapt fix: dropped ${d}"); d.deleteDir(); return }
        d.eachFile { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8'); def t0 = t
            if (d.name.startsWith('values')) {
                t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                // inside styleables, android: attributes may carry no format nor enum/flag values
                t = t.replaceAll(/(?s)<attr\s+[^>]*?name="(android:[^"]+)"[^>]*?\/>/, '<attr name="$1"/>')
                t = t.replaceAll(/(?s)<attr\s+[^>]*?name="(android:[^"]+)"[^>]*?(?<!\/)>.*?<\/attr>/, '<attr name="$1"/>')
                t = t.replaceAll(/(?s)<dimen\s+name="([^"]+)">\s*(-?[\d.]+)%\s*<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2%</item>')
            } else if (d.name.startsWith('layout')) {
                t = t.replaceAll(/"@id\//, '"@+id/')
                t = t.replaceAll(/android\.support\.[\w.]+/) { jetified(it.replace('.', '/')).replace('/', '.') }
            }
            if (t != t0) { log.info("aapt fix: mended ${f}"); f.write(t, 'UTF-8') }
        }
    }
}

// 2. sources: everything under the source roots but what build/excluded.txt keeps out
def exFile = new File(prop('excluded.file'))
def excluded = exFile.exists() ? exFile.readLines().collect { it.trim() }.findAll { it && !it.startsWith('#') } : []
def srcOut = new File(out, 'src-included')
srcOut.deleteDir(); srcOut.mkdirs()
int kept = 0, left = 0
['src/main/java', 'stubs/java'].each { root ->
    def rootDir = new File(base, root)
    if (!rootDir.isDirectory()) return
    rootDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        def rel = base.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (excluded.any { rel.startsWith(it) }) { left++; return }
        def dest = new File(srcOut, rootDir.toPath().relativize(f.toPath()).toString())
        dest.parentFile.mkdirs()
        Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
        kept++
    }
}
log.info("sources: ${kept} in the build, ${left} kept out by ${exFile}")
// the stand-ins that only tests and the start use (Robolectric shadows, the servers), kept out alike
def testOut = new File(out, 'test-src-included')
testOut.deleteDir(); testOut.mkdirs()
def testRoot = new File(base, 'stubs/test-java')
if (testRoot.isDirectory()) {
    testRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = base.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (excluded.any { rel.startsWith(it) }) return
        def dest = new File(testOut, testRoot.toPath().relativize(f.toPath()).toString())
        dest.parentFile.mkdirs()
        Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
    project.addTestCompileSourceRoot(testOut.path)
}

// 3. resources
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def gen = new File(out, 'generated-sources/r')
def resApk = new File(out, 'resources.apk')
def appRes = new File(base, 'src/main/res')
def genNew = new File(out, 'generated-sources/r-new')
genNew.deleteDir(); genNew.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', prop('framework.res'), '-J', genNew.path, '-F', resApk.path]
// aapt 1 wants attr as the first type, while the code's ids give anim 0x01 and attr 0x04: compile a
// copy of res/ whose public ids have the two swapped, then swap them back (build/retype.py).
def resCopy = new File(out, 'res-aapt')
if (appRes.isDirectory()) {
    resCopy.deleteDir()
    appRes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def dest = new File(resCopy, appRes.toPath().relativize(f.toPath()).toString())
        dest.parentFile.mkdirs()
        if (f.parentFile.name == 'values' && f.name.startsWith('public')) {
            dest.write(f.getText('UTF-8').replaceAll(/id="0x7f0([14])/) { all, t -> 'id="0x7f0' + (t == '1' ? '4' : '1') }, 'UTF-8')
        } else {
            Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }
    cmd += ['-S', resCopy.path]
}
libs.findAll { it.res.isDirectory() }.each { cmd += ['-S', it.res.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
def pkgs = libs.collect { it.pkg }.findAll { it }.unique()
if (pkgs) cmd += ['--extra-packages', pkgs.join(':')]
def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def aaptOut = p.inputStream.text
if (p.waitFor() != 0) {
    log.error(aaptOut)
    // the probe (-Daapt.keepLastR=true) goes on with the R of the last resources that compiled
    if (!(prop('aapt.keepLastR') == 'true' && gen.isDirectory())) throw new RuntimeException('aapt failed')
} else {
    def swap = new ProcessBuilder(['python3', new File(base, 'build/retype.py').path, resApk.path, '1', '4', genNew.path]).redirectErrorStream(true).start()
    def swapOut = swap.inputStream.text
    if (swap.waitFor() != 0) { log.error(swapOut); throw new RuntimeException('retype failed') }
    gen.deleteDir(); genNew.renameTo(gen)
}
project.addCompileSourceRoot(gen.path)

// 4. Robolectric's view of the app, and the class path for tools
def cfg = new File(out, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${resApk.path}\nandroid_custom_package=com.zalrebex.project\n"
new File(out, 'classpath.txt').text = project.artifacts.collect { it.file.path }.join(File.pathSeparator)
