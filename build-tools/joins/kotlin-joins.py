#!/usr/bin/env python3
"""Applies helper kotlin's mechanical Kotlin-stdlib joins (see /work/main/JOINS.md) to the given Java files.
Usage: python3 /work/tools/ready/kotlin-joins.py FILE.java ...   (prints what changed; Kotlin files are skipped)
Only import lines, inline minified type names and clear type uses are touched; check the result by compiling."""
import re, sys

IMPORTS = {
    'll.Continuation': 'kotlin.coroutines.Continuation',
    'continuations.Continuation': 'kotlin.coroutines.Continuation',
    'nl.ContinuationImpl': 'kotlin.coroutines.jvm.internal.ContinuationImpl',
    'nl.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'continuations.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'ml.CoroutineSingletons': 'kotlin.coroutines.intrinsics.CoroutineSingletons',
    'intrinsics.CoroutineSingletons': 'kotlin.coroutines.intrinsics.CoroutineSingletons',
    'enums.EnumEntries': 'kotlin.enums.EnumEntries',
    'enums.EnumEntriesKt': 'kotlin.enums.EnumEntriesKt',
    'wl.Function0': 'kotlin.jvm.functions.Function0',
    'wl.Function2': 'kotlin.jvm.functions.Function2',
    'wl.Function4': 'kotlin.jvm.functions.Function4',
    'functions.Function0': 'kotlin.jvm.functions.Function0',
    'functions.Function1': 'kotlin.jvm.functions.Function1',
    'functions.Function2': 'kotlin.jvm.functions.Function2',
    'functions.Function3': 'kotlin.jvm.functions.Function3',
    'functions.Function4': 'kotlin.jvm.functions.Function4',
    'functions.Function7': 'kotlin.jvm.functions.Function7',
    'numeric.Failure': 'kotlin.Result.Failure',
    'com.google.android.gms.internal.measurement.ResultKt': 'kotlin.ResultKt',
    'coroutines.Continuation': 'kotlin.coroutines.Continuation',
    'continuation.Continuation': 'kotlin.coroutines.Continuation',
    'suspending.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'coroutines.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'suspension.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'coroutine.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'suspend.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'lambdas.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'coroutinesinternal.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'app.continuations.SuspendLambda': 'kotlin.coroutines.jvm.internal.SuspendLambda',
    'coroutinesinternal.ContinuationImpl': 'kotlin.coroutines.jvm.internal.ContinuationImpl',
    'app.functions.Function0': 'kotlin.jvm.functions.Function0',
    'app.functions.Function2': 'kotlin.jvm.functions.Function2',
    'app.functions.Function4': 'kotlin.jvm.functions.Function4',
    'kotlincore.Pair': 'kotlin.Pair',
    'numeric.Pair': 'kotlin.Pair',
    'numeric.Triple': 'kotlin.Triple',
    'numeric.Lazy': 'kotlin.Lazy',
}
# import of another simple name: (old import, new import, old simple, new simple)
RENAMES = [
    ('continuations.BaseContinuation', 'kotlin.coroutines.jvm.internal.ContinuationImpl', 'BaseContinuation', 'ContinuationImpl'),
    ('nl.Continuation2', 'kotlin.coroutines.jvm.internal.ContinuationImpl', 'Continuation2', 'ContinuationImpl'),
    ('continuations.Continuation2', 'kotlin.coroutines.jvm.internal.ContinuationImpl', 'Continuation2', 'ContinuationImpl'),
    ('enums.a_2', 'kotlin.enums.EnumEntries', 'a_2', 'EnumEntries'),
    ('functions.Lambda0', 'kotlin.jvm.functions.Function0', 'Lambda0', 'Function0'),
    ('functions.Lambda2', 'kotlin.jvm.functions.Function2', 'Lambda2', 'Function2'),
    ('functions.ComposeLambda4', 'kotlin.jvm.functions.Function4', 'ComposeLambda4', 'Function4'),
    ('functions.BiCallback', 'kotlin.jvm.functions.Function2', 'BiCallback', 'Function2'),
    ('functions.Callback0', 'kotlin.jvm.functions.Function0', 'Callback0', 'Function0'),
    ('functions.Callback2', 'kotlin.jvm.functions.Function2', 'Callback2', 'Function2'),
    ('callback.Callback0', 'kotlin.jvm.functions.Function0', 'Callback0', 'Function0'),
    ('callback.Callback2', 'kotlin.jvm.functions.Function2', 'Callback2', 'Function2'),
    ('callback.Callback5', 'kotlin.jvm.functions.Function5', 'Callback5', 'Function5'),
    ('callbacks.Callback0', 'kotlin.jvm.functions.Function0', 'Callback0', 'Function0'),
    ('callbacks.Callback2', 'kotlin.jvm.functions.Function2', 'Callback2', 'Function2'),
    ('functions.NoArgCallback', 'kotlin.jvm.functions.Function0', 'NoArgCallback', 'Function0'),
    ('functions.NoArgFunction', 'kotlin.jvm.functions.Function0', 'NoArgFunction', 'Function0'),
    ('numeric.Pair2', 'kotlin.Pair', 'Pair2', 'Pair'),
    ('wl.a_2', 'kotlin.jvm.functions.Function0', 'a_2', 'Function0'),
    ('wl.d_2', 'kotlin.jvm.functions.Function2', 'd_2', 'Function2'),
    ('wl.e_2', 'kotlin.jvm.functions.Function4', 'e_2', 'Function4'),
    ('numeric.Function', 'kotlin.Function', 'Function', 'Function'),
    ('numeric.FunctionType', 'kotlin.Function', 'FunctionType', 'Function'),
    ('numeric.Pair', 'kotlin.Pair', 'Pair', 'Pair'),
    ('numeric.Triple', 'kotlin.Triple', 'Triple', 'Triple'),
    ('numeric.Lazy2', 'kotlin.Lazy', 'Lazy2', 'Lazy'),
    ('numeric.Lazy', 'kotlin.Lazy', 'Lazy', 'Lazy'),
]
INLINE = [
    (r'\bwl\.a_2\b', 'kotlin.jvm.functions.Function0'),
    (r'\bwl\.d_2\b', 'kotlin.jvm.functions.Function2'),
    (r'\bwl\.e_2\b', 'kotlin.jvm.functions.Function4'),
    (r'\bll\.d_2\b', 'kotlin.coroutines.Continuation'),
    (r'\bml\.a_2\b', 'kotlin.coroutines.intrinsics.CoroutineSingletons'),
    (r'\bol\.a_2\b', 'kotlin.enums.EnumEntries'),
    (r'\bgl\.k_2\b', 'kotlin.Pair'),
    (r'\bgl\.q_2\b', 'kotlin.Triple'),
    (r'\bgl\.e_2\b', 'kotlin.Function'),
    (r'\bgl\.m_2\b', 'kotlin.Result.Failure'),
    (r'\bgl\.i\b', 'kotlin.LazyThreadSafetyMode'),
]
UNIT_TYPE = re.compile(r'(?<![\w.])Unit(?=\s+\w+\s*[=;,)(])|(?<=[<,]\s)Unit(?=\s*[>,])|(?<=[<,])Unit(?=\s*[>,])|\(Unit\)')

def fix(path):
    src = open(path, encoding='utf-8').read()
    s = src
    for old, new in IMPORTS.items():
        s = re.sub(r'^import ' + re.escape(old) + r';', 'import ' + new + ';', s, flags=re.M)
    for old, new, so, sn in RENAMES:
        if re.search(r'^import ' + re.escape(old) + r';', s, re.M):
            s = re.sub(r'^import ' + re.escape(old) + r';', 'import ' + new + ';', s, flags=re.M)
            if so != sn:
                head, sep, body = s.partition('\n\n') if False else ('', '', s)
                s = re.sub(r'(?<![\w.$])' + re.escape(so) + r'(?![\w$])', sn, s)
                s = s.replace('import ' + new.rsplit('.', 1)[0] + '.' + sn + ';', 'import ' + new + ';')
    # kotlin.Result boxing: Java can't name Result.box-impl
    s = re.sub(r'\bnew\s+(?:numeric\.)?ResultBox\(', 'numeric.ResultBox.box(', s)
    s = re.sub(r'\bnew\s+gl\.n_2\(', 'numeric.ResultBox.box(', s)
    lines = s.split('\n')
    out = []
    for ln in lines:
        if not ln.startswith('import ') and not ln.lstrip().startswith(('//', '*', '/*')):
            for pat, rep in INLINE:
                ln = re.sub(pat, rep, ln)
            # gl.b0_2 / numeric.b0_2 used as a type (not .a)
            ln = re.sub(r'\b(gl|numeric)\.b0_2\b(?!\.)', 'kotlin.Unit', ln)
            if re.search(r'^import (gl|numeric)\.b0_2;', src, re.M):
                ln = re.sub(r'(?<![\w.])b0_2(?=\s+\w+\s*[=;,)])', 'kotlin.Unit', ln)
        out.append(ln)
    s = '\n'.join(out)
    # numeric.Unit: a file that uses Unit as a type imports kotlin.Unit
    if re.search(r'^import numeric\.Unit;', s, re.M):
        body = '\n'.join(l for l in s.split('\n') if not l.startswith('import ') and not l.lstrip().startswith(('//', '*', '/*')))
        if UNIT_TYPE.search(body):
            s = re.sub(r'^import numeric\.Unit;', 'import kotlin.Unit;', s, flags=re.M)
            s = re.sub(r'(?<![\w.])Unit\.a\b', 'Unit.INSTANCE', s)
    # a SuspendLambda (FunctionBase<Object>) can't also implement a raw FunctionN: parameterize with Object
    def _param(m):
        n = int(m.group(2))
        return m.group(1) + 'Function%d<%s>' % (n, ', '.join(['Object'] * (n + 1)))
    s = re.sub(r'(extends\s+(?:[\w.]*\bSuspendLambda|nl\.i)\s+implements\s+(?:[\w.]*\.)?)Function(\d)\b(?!<)', _param, s)
    # FunctionN used without import (same-package lookup fails)
    for n in range(0, 8):
        fn = 'Function%d' % n
        if re.search(r'(?<![\w.])' + fn + r'\b', s) and not re.search(r'^import [\w.]*\.' + fn + r';', s, re.M) \
                and not re.search(r'\b(class|interface)\s+' + fn + r'\b', s):
            s = re.sub(r'^(package [^\n]*;\n)', r'\1\nimport kotlin.jvm.functions.' + fn + ';', s, count=1, flags=re.M)
    if s != src:
        open(path, 'w', encoding='utf-8').write(s)
        n = sum(1 for a, b in zip(src.split('\n'), s.split('\n')) if a != b)
        print('%s: changed' % path)

for p in sys.argv[1:]:
    if p.endswith('.java'):
        fix(p)
