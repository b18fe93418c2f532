// Android build steps that Maven has no plugin for. Runs in the generate-sources phase
// (gmavenplus-plugin, execution "android-prepare" in pom.xml), after Maven has resolved all dependencies.
// Inputs come from the <properties> of that execution (appPackage, aapt2, framework, minSdk, ...).
//
//  1. AARs: every resolved AAR (compile or test scope) is unpacked once to
//     target/android/aar/<groupId>/<artifactId>-<version>/ and its Maven artifact is re-pointed at the
//     AAR's classes.jar with a classpath-enabled "jar" handler, so kotlinc, javac and surefire put it on
//     their classpaths in its own scope (Maven resolves all of them once per build, before the first
//     plugin that needs them, and later plugins see these same artifact objects). Jars under an AAR's
//     libs/ are added as extra artifacts.
//     Resource macros (<macro>, aapt2 >= 7, used by material >= 1.8) are expanded in place because
//     Debian's aapt2 (2.19, Android 10) does not know them; then the AAR's res/ is compiled once with
//     `aapt2 compile` into res.flat.zip (cached next to it).
//  2. Resources: src/main/AndroidManifest.xml is copied to target/android/ with package=, <uses-sdk> and
//     ${applicationId}-style placeholders filled in (AGP keeps those in build.gradle). `aapt2 compile`
//     src/main/res, then `aapt2 link` everything against the framework resources into
//     target/android/resources.ap_ (libraries as -R overlays, dependencies first, the app last = highest
//     priority; --auto-add-overlay), writing R.java for the app package and R.txt.
//     Each library gets its own R class (package from its AndroidManifest.xml) holding only the symbols
//     listed in its R.txt, with the app's final ids -- like AGP; an AAR's classes.jar has no R classes.
//     Link is skipped when nothing changed. The generated dir is added as a compile source root.
//  3. Robolectric: target/android/test-config/com/android/tools/test_config.properties is written and
//     added as a test resource; Robolectric reads android_resource_apk etc. from it (AGP's
//     includeAndroidResources format) and loads the binary resources from resources.ap_.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def buildDir = new File(project.build.directory)
def androidDir = new File(buildDir, 'android')
def aarRoot = new File(androidDir, 'aar')
def basedir = project.basedir
def appPackage = binding.variables.appPackage as String
def aapt2 = (binding.variables.aapt2 ?: 'aapt2') as String

def run = { List<String> cmd ->
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = proc.inputStream.text
    def rc = proc.waitFor()
    // aapt2 warns a lot about library resources (e.g. the API 34 framework's unknown chunk type); show
    // the output only on failure, or with mvn -X
    if (rc != 0) {
        log.error(out)
        throw new IllegalStateException("failed (exit ${rc}): ${cmd.join(' ')}")
    }
    if (log.debugEnabled) log.debug(out)
}

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name} in ${zip}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } }
        }
    }
}

def xmlFiles = { File dir -> def l = []; if (dir.isDirectory()) dir.eachFileRecurse { if (it.name.endsWith('.xml')) l << it }; l }

// ---------------------------------------------------------------- 1. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'

def macroDef = ~/(?m)^[ \t]*<macro name="([^"]+)">(.*?)<\/macro>[ \t]*\r?\n/
def libs = []      // [artifact, dir], in Maven's order (the lock lists dependents before dependencies)
def fresh = []     // dirs unpacked in this run
def extra = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    def id = "${a.file.canonicalPath} ${a.file.length()} ${a.file.lastModified()}".toString()
    if (!stamp.exists() || stamp.text != id) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        // pull <macro> definitions out of the values files into macros.properties
        def macros = new Properties()
        new File(dir, 'res').listFiles()?.findAll { it.isDirectory() && it.name.startsWith('values') }?.each { vd ->
            vd.eachFileMatch(~/.*\.xml/) { f ->
                def t = f.text
                if (!t.contains('<macro')) return
                t.findAll(macroDef) { all, name, value -> macros.setProperty(name, value) }
                f.text = t.replaceAll(macroDef, '')
            }
        }
        if (macros) new File(dir, 'macros.properties').withWriter('UTF-8') { macros.store(it, null) }
        fresh << [dir, stamp, id]   // stamped once its res/ is macro-expanded and compiled (below)
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new ZipOutputStream(new FileOutputStream(classes)).close()   // keep the entry valid
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}__${j.name - '.jar'}", a.versionRange, a.scope, 'jar', null, jarHandler)
        x.file = j
        extra << x
    }
    libs << [a, dir]
}
project.artifacts.addAll(extra)

// expand @macro/name references (macros of all libraries) in the freshly unpacked AARs, then compile their res
def allMacros = new Properties()
libs.each { a, dir -> def f = new File(dir, 'macros.properties'); if (f.exists()) f.withReader('UTF-8') { allMacros.load(it) } }
def expand
expand = { String s ->
    int guard = 0
    while (s.contains('@macro/')) {
        s = s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n ->
            def v = allMacros.getProperty(n)
            if (v == null) throw new IllegalStateException("undefined resource macro @macro/${n}")
            java.util.regex.Matcher.quoteReplacement(v)
        }
        if (++guard > 20) throw new IllegalStateException('recursive resource macros')
    }
    s
}
fresh.each { dir, stamp, id ->
    xmlFiles(new File(dir, 'res')).each { f -> def t = f.text; if (t.contains('@macro/')) f.text = expand(t) }
}
def libFlats = []
libs.each { a, dir ->
    def res = new File(dir, 'res')
    if (!res.isDirectory() || !res.list()) return
    def flat = new File(dir, 'res.flat.zip')
    if (!flat.exists()) run([aapt2, 'compile', '--dir', res.path, '-o', flat.path])
    libFlats << flat
}
fresh.each { dir, stamp, id -> stamp.text = id }
log.info("android: ${libs.size()} AARs on the classpath (${fresh.size()} unpacked now" +
        (extra ? ", +${extra.size()} jars from libs/" : '') + "), ${libFlats.size()} with resources")

// ---------------------------------------------------------------- 2. app resources, link, R classes
def srcManifest = new File(basedir, 'src/main/AndroidManifest.xml')
// Gradle-era manifests often lack package= (AGP's "namespace") and <uses-sdk> (minSdk/targetSdk live in
// build.gradle) and use ${applicationId}-style placeholders: fill those in, into target/android/.
def manifest = new File(androidDir, 'AndroidManifest.xml')
def mText = srcManifest.text.replaceAll(/(?s)<!--.*?-->/, '')   // (comments dropped in the processed copy)
def placeholders = [applicationId: appPackage]
((binding.variables.manifestPlaceholders ?: '') as String).split(';')*.trim().findAll { it.contains('=') }.each {
    def (k, v) = it.split('=', 2); placeholders[k.trim()] = v.trim()
}
placeholders.each { k, v -> mText = mText.replace('${' + k + '}', v) }
if (!(mText =~ /<manifest\b[^>]*\bpackage\s*=/)) mText = mText.replaceFirst(/<manifest\b/, "<manifest package=\"${appPackage}\"")
if (!mText.contains('<uses-sdk')) {
    def usesSdk = "\n    <uses-sdk android:minSdkVersion=\"${binding.variables.minSdk ?: 21}\" android:targetSdkVersion=\"${binding.variables.targetSdk ?: 35}\" />"
    mText = mText.replaceFirst(/(<manifest\b[^>]*>)/, '$1' + java.util.regex.Matcher.quoteReplacement(usesSdk))
}
manifest.parentFile.mkdirs()
if (!manifest.exists() || manifest.text != mText) manifest.text = mText
def appRes = new File(basedir, 'src/main/res')
def assets = new File(basedir, 'src/main/assets')
def genDir = new File(buildDir, 'generated-sources/android-r')
def apk = new File(androidDir, 'resources.ap_')
def rTxt = new File(androidDir, 'R.txt')
def appFlat = new File(androidDir, 'app-res.flat.zip')

// framework resources for -I: Debian's android-framework-res package (API 29)
def framework = new File(binding.variables.framework as String)
if (!framework.exists()) throw new IllegalStateException("no framework resources at ${framework}: apt-get install android-framework-res")

// libraries as overlays, lowest priority first: reverse of Maven's order (dependencies after dependents)
def link = [aapt2, 'link', '-o', apk.path, '-I', framework.path, '--manifest', manifest.path,
            '--java', genDir.path, '--output-text-symbols', rTxt.path, '--auto-add-overlay']
if (assets.isDirectory()) link += ['-A', assets.path]
libFlats.reverse().each { link += ['-R', it.path] }
if (appRes.isDirectory()) link += ['-R', appFlat.path]

def md = MessageDigest.getInstance('SHA-256')
md.update(link.join('\u0000').bytes)
def fingerprintOf = { File root ->
    if (!root.exists()) return
    if (root.isFile()) { md.update("${root.path}:${root.length()}:${root.lastModified()}".bytes); return }
    root.eachFileRecurse { f -> if (f.isFile()) md.update("${f.path}:${f.length()}:${f.lastModified()}".bytes) }
}
[manifest, appRes, assets, framework].each(fingerprintOf)   // manifest: the processed copy
libFlats.each(fingerprintOf)
def fingerprint = md.digest().encodeHex().toString()
def fpFile = new File(androidDir, 'link.fingerprint')
if (apk.exists() && genDir.isDirectory() && fpFile.exists() && fpFile.text == fingerprint) {
    log.info('android: resources up to date')
} else {
    def t0 = System.currentTimeMillis()
    fpFile.delete()
    genDir.deleteDir(); genDir.mkdirs()
    if (appRes.isDirectory()) { appFlat.delete(); run([aapt2, 'compile', '--dir', appRes.path, '-o', appFlat.path]) }
    run(link)

    // library R classes: the symbols of each library's R.txt, with the ids of the app's R.txt
    def table = [:]   // "type name" -> R.txt line
    rTxt.eachLine { l -> def p = l.split(' ', 4); if (p.length == 4) table[p[1] + ' ' + p[2]] = p }
    def packageOf = { File m -> m.exists() ? new groovy.xml.XmlSlurper().parse(m).@package.text() : '' }
    def perPackage = [:].withDefault { new LinkedHashSet() }
    libs.each { a, dir ->
        def pkg = packageOf(new File(dir, 'AndroidManifest.xml'))
        def syms = new File(dir, 'R.txt')
        if (!pkg || pkg == appPackage || !syms.exists()) return
        syms.eachLine { l -> def p = l.split(' ', 4); if (p.length == 4) perPackage[pkg] << (p[1] + ' ' + p[2]) }
    }
    int missing = 0
    perPackage.each { pkg, keys ->
        def byType = new TreeMap().withDefault { [] }
        keys.each { k ->
            def p = table[k]
            if (p == null) { missing++; return }
            byType[p[1]] << "    public static final ${p[0]} ${p[2]} = ${p[0] == 'int[]' ? 'new int[] ' + p[3] : p[3]};"
        }
        def sb = new StringBuilder("/* generated by tools/android.groovy from R.txt */\npackage ${pkg};\n\npublic final class R {\n  private R() {}\n")
        byType.each { type, fields -> sb << "  public static final class ${type} {\n    private ${type}() {}\n" << fields.join('\n') << '\n  }\n' }
        sb << '}\n'
        def f = new File(genDir, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.text = sb.toString()
    }
    // symbols a library's R.txt lists but the linked app does not have: resources of older versions of
    // its dependencies (e.g. material 1.9.0 was built against appcompat 1.5); AGP drops them the same way
    if (missing) log.info("android: ${missing} R.txt symbols of libraries are not in the linked resources (dropped)")
    fpFile.text = fingerprint
    log.info("android: aapt2 linked ${libFlats.size()} libraries + app, R for ${perPackage.size() + 1} packages in ${System.currentTimeMillis() - t0} ms")
}
project.addCompileSourceRoot(genDir.path)

// ---------------------------------------------------------------- 3. Robolectric test config
def cfgDir = new File(androidDir, 'test-config')
def cfg = new File(cfgDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def text = [
        "android_custom_package=${appPackage}",
        "android_merged_assets=${assets.canonicalPath}",
        "android_merged_manifest=${manifest.canonicalPath}",
        "android_resource_apk=${apk.canonicalPath}",
].join('\n') + '\n'
if (!cfg.exists() || cfg.text != text) cfg.text = text
def r = new Resource()
r.directory = cfgDir.path
project.addTestResource(r)
