# Lead's merge: copy the working tree to /work/merge, admit the helpers' ready files, compile to a
# fixed point there, then stage that tree into /work/main's index (commit by hand after tests).
import re,subprocess,sys,os,time,glob
src="/work/main"; m="/work/merge"
def sh(c,cwd=m): return subprocess.run(c,shell=True,capture_output=True,text=True,cwd=cwd)
if "--keep" not in sys.argv:
    sh(f"mkdir -p {m} && rsync -a --delete --exclude target --exclude .git {src}/ {m}/",cwd="/")
    sh(f"mkdir -p {m}/target && rsync -a {src}/target/aar-files {src}/target/aars {src}/target/res-work {m}/target/ 2>/dev/null; rm -f {m}/target/aars/.classes-unpacked",cwd="/")
first=set(sh("git ls-tree -r --name-only ed5df7b",cwd=src).stdout.split())
head=set(sh("git ls-tree -r --name-only HEAD",cwd=src).stdout.split())
pend=set(l.strip() for l in open(m+"/pending-sources.txt") if l.strip())
orig_pend=set(pend)
ready=set()
for f in glob.glob("/work/tools/ready/*.txt"):
    if f.endswith("-new.txt"): continue
    for l in open(f):
        l=l.strip()
        if l.startswith("/work/main/"): l=l[len("/work/main/"):]
        if l: ready.add(l)
admit=ready&pend
print("ready",len(ready),"admitting",len(admit),flush=True)
pend-=admit
def wp(): open(m+"/pending-sources.txt","w").write("\n".join(sorted(pend))+"\n")
wp()
pat=re.compile(r"(?:file://)?/work/merge/(target/src-main/|)([^\s:\[]+\.(?:kt|java))")
for it in range(40):
    t=time.time()
    r=sh("mvn -B -o -ntp compile")
    out=r.stdout+r.stderr
    open(f"/tmp/merge_{it}.txt","w").write(out)
    if r.returncode==0:
        print("SUCCESS",it,"pending",len(pend),flush=True); break
    bad=set(); other=set()
    for line in out.splitlines():
        if line.startswith("[ERROR]") or line.startswith("e: "):
            mm=pat.search(line)
            if mm:
                p=mm.group(2)
                if mm.group(1): p="src/main/java/"+p
                if p in orig_pend: bad.add(p)
                else: other.add(p)
    for p in sorted(other):
        if p in head:
            print("restore HEAD version:",p,flush=True)
            sh(f"git show HEAD:{p} > {m}/{p}",cwd=src)
        else:
            print("drop new file:",p,flush=True)
            os.remove(os.path.join(m,p))
    if not bad and not other:
        print("FAILED without file errors",it); print(out[-3000:]); break
    pend|=bad; wp()
    print(it,"re-pended",len(bad),"fixed",len(other),"pending",len(pend),"secs",int(time.time()-t),flush=True)
