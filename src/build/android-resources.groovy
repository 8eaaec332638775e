// Runs at generate-sources (gmavenplus): Maven puts no AAR on a class path, so each AAR dependency is
// unpacked under target/aar/<groupId>/<artifactId>, its classes.jar and libs/*.jar go into
// target/classes (test-scope ones into target/test-classes), and Debian's aapt makes R for the app
// and for every library with resources, plus the resource package that Robolectric reads; the app
// id resource (app_id) is written from the property app.id.
import java.util.zip.ZipFile

def unzip(File zip, File into, Closure keep) {
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || !keep(e.name)) return
            def f = new File(into, e.name)
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

def isClass = { String n -> n != 'module-info.class' && (!n.startsWith('META-INF/') || n.startsWith('META-INF/services/')) }
def buildDir = new File(project.build.directory)
// The app id (AppIdUtil) is the build setting app.id: -Dapp.id on the command line, else pom.xml's.
def appId = session.userProperties['app.id'] ?: project.properties['app.id']
def appIdRes = new File(buildDir, 'app-id-res/values')
appIdRes.mkdirs()
new File(appIdRes, 'app_id.xml').text = "<resources>\n    <string name=\"app_id\" translatable=\"false\">${appId}</string>\n</resources>\n"
def resDirs = [new File(project.basedir, 'src/main/res'), appIdRes.parentFile]
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(buildDir, "aar/${a.groupId}/${a.artifactId}")
    if (!dir.exists()) unzip(a.file, dir) { true }
    def into = new File(a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory)
    def stamp = new File(dir, 'unpacked-into-' + into.name)
    if (!stamp.exists()) {
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.each { unzip(it, into, isClass) }
        stamp.text = a.toString()
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def rDir = new File(buildDir, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(project.basedir, 'src/main/AndroidManifest.xml').path,
           '-I', project.properties['framework.res']]
resDirs.findAll { it.isDirectory() }.each { cmd += ['-S', it.path] }
def assets = new File(project.basedir, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
cmd += ['-J', rDir.path, '-F', new File(buildDir, 'z1.ap_').path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
project.addCompileSourceRoot(rDir.path)
