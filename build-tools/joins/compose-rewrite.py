#!/usr/bin/env python3
"""Rewrite minified / invented Composer member calls to the real androidx.compose.runtime.Composer API.
usage: compose-rewrite.py [-n] FILE...     (-n: dry run, print a diff instead of writing)
See /work/tools/compose-rewrite.README and the Composer rows of /work/main/JOINS.md."""
import re, sys, difflib

FQN = 'androidx.compose.runtime.Composer'
SCOPE_FQN = 'androidx.compose.runtime.ScopeUpdateScope'
# qualified alias names of the composer
ALIASES_Q = ['d5.s_2', 'd5.ComposerImpl', 'd5.Composer', 'app.runtime.Composer', 'runtime.UiComposer',
             'runtime.NodeComposer', 'runtime.Composer', 'uicore.UiComposer', 'compose.Composer', 'ui.Composer']
SCOPE_Q = ['d5.u1_2', 'runtime.ScopeUpdate', 'runtime.RecomposeScopeImpl']

# name -> (kind, target)   kind: m=method call (same args), prop=getter (Java getX()/Kotlin x), end=end(bool),
#                                 exec=shouldExecute(bool,int) swap, same=keep
METHODS = {
 'P': ('m', 'rememberedValue'), 'm0': ('m', 'updateRememberedValue'),
 'b0': ('m', 'startReplaceGroup'), 'startGroup': ('m', 'startReplaceGroup'),
 'c0': ('m', 'startReplaceableGroup'),
 'd0': ('m', 'startRestartGroup'), 't': ('m', 'endRestartGroup'),
 'V': ('m', 'skipToGroupEnd'), 'skipToEnd': ('m', 'skipToGroupEnd'),
 'S': ('exec', 'shouldExecute'), 'shouldCompose': ('exec', 'shouldExecute'), 'shouldRun': ('exec', 'shouldExecute'),
 'shouldExecute': ('exec', 'shouldExecute'),
 'p': ('end', None), 'end': ('end', None), 'endNode': ('end', None), 'endGroup': ('end', None), 'endGroupScope': ('end', None),
 's': ('m0', 'endReplaceGroup'), 'r': ('m0', 'endNode'),
 'h': ('m', 'changed'), 'f': ('m', 'changedInstance'), 'g': ('m', 'changed'), 'c': ('m', 'changed'),
 'd': ('m', 'changed'), 'e': ('m', 'changed'),
 'changedInt': ('m', 'changed'), 'changedBoolean': ('m', 'changed'), 'changedLong': ('m', 'changed'),
 'changedFlag': ('m', 'changed'), 'changedValue': ('m', 'changed'),
 'f0': ('m', 'startReusableNode'), 'k': ('m', 'createNode'), 'p0': ('m', 'useNode'), 'j': ('m', 'consume'),
 'l': ('prop', 'currentCompositionLocalMap'), 'z': ('prop', 'currentCompositionLocalMap'),
 'currentLocalMap': ('prop', 'currentCompositionLocalMap'),
 'currentCompositionLocalMap': ('prop', 'currentCompositionLocalMap'),
 'getCurrentCompositionLocalMap': ('prop', 'currentCompositionLocalMap'),
 'E': ('prop', 'skipping'), 'isSkipping': ('prop', 'skipping'), 'B': ('prop', 'defaultsInvalid'),
 'getDefaultsInvalid': ('prop', 'defaultsInvalid'), 'D': ('prop', 'inserting'),
 'X': ('m', 'startDefaults'), 'q': ('m', 'endDefaults'), 'Z': ('m', 'startMovableGroup'),
}
FIELDS = {'S': 'inserting', 'inserting': 'inserting', 'T': 'compositeKeyHashCode',
          'compositeKeyHash': 'compositeKeyHashCode', 'compoundKeyHash': 'compositeKeyHashCode',
          'skipping': 'skipping', 'defaultsInvalid': 'defaultsInvalid'}

def skip_str(s, i):
    q = s[i]
    if s.startswith('"""', i):
        j = s.find('"""', i + 3); return len(s) if j < 0 else j + 3
    i += 1
    while i < len(s) and s[i] != q:
        if s[i] == '\\': i += 1
        i += 1
    return i + 1

def parse_args(s, i):
    """s[i] == '(' ; returns (list of arg strings, index after ')')"""
    depth = 0; args = []; cur = i + 1; j = i
    while j < len(s):
        ch = s[j]
        if ch in '"\'':
            j = skip_str(s, j); continue
        if ch in '([{': depth += 1
        elif ch in ')]}':
            depth -= 1
            if depth == 0:
                a = s[cur:j]
                if a.strip() or args: args.append(a)
                return args, j + 1
        elif ch == ',' and depth == 1:
            args.append(s[cur:j]); cur = j + 1
        j += 1
    raise ValueError('unbalanced')

def looks_bool(a):
    a = a.strip()
    return bool(re.search(r'(!=|==|<|>|&&|\|\|)', a)) or a in ('true', 'false') or a.startswith('!')

def comment_spans(s):
    spans = []; i = 0; n = len(s)
    while i < n:
        c = s[i]
        if c in '"\'':
            i = skip_str(s, i); continue
        if s.startswith('//', i):
            j = s.find('\n', i); j = n if j < 0 else j
            spans.append((i, j)); i = j; continue
        if s.startswith('/*', i):
            j = s.find('*/', i + 2); j = n if j < 0 else j + 2
            spans.append((i, j)); i = j; continue
        i += 1
    return spans

def in_spans(spans, pos):
    import bisect
    k = bisect.bisect_right(spans, (pos, float('inf'))) - 1
    return k >= 0 and spans[k][0] <= pos < spans[k][1]

def rewrite(src, kotlin):
    out = src
    # 1. types
    imported = {}
    def imp_repl(m):
        name = m.group(1); alias = m.group(2)
        simple = alias or name.split('.')[-1]
        imported[simple] = name
        return 'import ' + (SCOPE_FQN if name in SCOPE_Q else FQN) + (';' if m.group(3) else '')
    out = re.sub(r'import\s+(' + '|'.join(re.escape(a) for a in ALIASES_Q + SCOPE_Q) + r')(?:\s+as\s+(\w+))?\s*(;?)[ \t]*$',
                 imp_repl, out, flags=re.M)
    for simple, name in imported.items():
        tgt = 'ScopeUpdateScope' if name in SCOPE_Q else 'Composer'
        if simple != tgt:
            out = re.sub(r'(?<![\w.])' + re.escape(simple) + r'\b(?![ \t]*\()', tgt, out)
    # remove duplicate imports
    seen = set(); lines = []
    for ln in out.split('\n'):
        k = ln.strip().rstrip(';')
        if k.startswith('import ') and k in seen: continue
        if k.startswith('import '): seen.add(k)
        lines.append(ln)
    out = '\n'.join(lines)
    for a in ALIASES_Q:
        out = re.sub(r'(?<![\w.])' + re.escape(a) + r'\b', FQN, out)
    for a in SCOPE_Q:
        out = re.sub(r'(?<![\w.])' + re.escape(a) + r'\b', SCOPE_FQN, out)
    T = r'(?:androidx\.compose\.runtime\.)?Composer'
    ST = r'(?:androidx\.compose\.runtime\.)?ScopeUpdateScope'
    # 2. receivers
    names = set(re.findall(r'\b' + T + r'\??\s+(\w+)\s*[=;,)]', out))
    names |= set(re.findall(r'\b(\w+)\s*:\s*' + T + r'\b', out))
    names |= set(re.findall(r'\b(\w+)\s*=\s*\(?\s*[\w.]+\s+as\??\s+' + T + r'\b', out))
    names |= set(re.findall(r'\b(\w+)\s*=\s*\(\s*' + T + r'\s*\)', out))
    names.discard('Composer')
    scopes = set(re.findall(r'\b' + ST + r'\??\s+(\w+)\s*[=;,)]', out))
    scopes |= set(re.findall(r'\b(\w+)\s*:\s*' + ST + r'\b', out))
    scopes |= set(re.findall(r'\b(?:val|var)\s+(\w+)\s*=\s*\w+\.endRestartGroup\(\)', out))
    recv = r'(?<![\w.])(' + '|'.join(re.escape(n) for n in sorted(names, key=len, reverse=True)) + \
           r'|\(\s*\(\s*' + T + r'\s*\)\s*\w+\s*\)|\(\s*\w+\s+as\s+' + T + r'\??\s*\))' if names else \
           r'(?<![\w.])(\(\s*\(\s*' + T + r'\s*\)\s*\w+\s*\)|\(\s*\w+\s+as\s+' + T + r'\??\s*\))'
    pat = re.compile(recv + r'(\??\.)(\w+)\b')
    res = []; i = 0
    spans = comment_spans(out)
    while True:
        m = pat.search(out, i)
        if not m: res.append(out[i:]); break
        res.append(out[i:m.start()])
        if in_spans(spans, m.start()):
            res.append(out[m.start():m.end()]); i = m.end(); continue
        r, dot, mem = m.group(1), m.group(2), m.group(3)
        j = m.end()
        k = j
        while k < len(out) and out[k] in ' \t': k += 1
        if k < len(out) and out[k] == '(' and mem in METHODS:
            args, end = parse_args(out, k)
            kind, tgt = METHODS[mem]
            if kind == 'm':
                rep = f'{r}{dot}{tgt}(' + ','.join(args) + ')'
            elif kind == 'm0':
                rep = f'{r}{dot}{tgt}()'
            elif kind == 'prop':
                rep = f'{r}{dot}{tgt}' if kotlin else f'{r}{dot}get{tgt[0].upper()}{tgt[1:]}()'
            elif kind == 'exec':
                if len(args) == 2 and looks_bool(args[1]) and not looks_bool(args[0]):
                    a0 = args[1].strip(); a1 = args[0].strip()
                else:
                    a0 = args[0].strip(); a1 = args[1].strip()
                rep = f'{r}{dot}shouldExecute({a0}, {a1})'
            elif kind == 'end':
                if mem == 'endNode' and not args:
                    rep = out[m.start():end]
                else:
                    a = args[0].strip() if args else 'false'
                    if a == 'false': rep = f'{r}{dot}endReplaceGroup()'
                    elif a == 'true': rep = f'{r}{dot}endNode()'
                    elif kotlin: rep = f'if ({a}) {r}{dot}endNode() else {r}{dot}endReplaceGroup()'
                    else:
                        # statement form only: "X.p(cond);" -> if/else
                        rep = f'if ({a}) {r}{dot}endNode(); else {r}{dot}endReplaceGroup()'
            res.append(rep); i = end; continue
        if mem in FIELDS and not (k < len(out) and out[k] == '('):
            tgt = FIELDS[mem]
            rep = f'{r}{dot}{tgt}' if kotlin else f'{r}{dot}get{tgt[0].upper()}{tgt[1:]}()'
            # don't rewrite assignments to fields
            res.append(rep); i = j; continue
        res.append(out[m.start():j]); i = j
    out = ''.join(res)
    # 3. scope update block: X.d = expr / X.block = expr  -> X.updateScope(expr)
    for sc in scopes:
        if kotlin:
            out = re.sub(r'(?<![\w.])' + re.escape(sc) + r'(\??)\.(?:d|block)\s*=\s*(.+?)\s*$',
                         lambda m: f'{sc}{m.group(1)}.updateScope({m.group(2)} as (androidx.compose.runtime.Composer, Int) -> Unit)',
                         out, flags=re.M)
        else:
            out = re.sub(r'(?<![\w.])' + re.escape(sc) + r'\.(?:d|block)\s*=\s*([^;]+);',
                         lambda m: f'{sc}.updateScope({m.group(1)});', out)
    return out

# Other Compose types: alias FQN -> (real FQN, member renames for variables of that type, java getter style)
TYPES = {
 'EMPTY': None,
}
def _t(real, members=None, *aliases):
    for a in aliases:
        TYPES[a] = (real, members or {})
del TYPES['EMPTY']
_t('androidx.compose.runtime.MutableState', {}, 'd5.a1_2', 'd5.MutableState', 'runtime.MutableState', 'runtime.MutableState2',
   'compose.MutableState', 'ui.MutableState', 'app.runtime.MutableState', 'state.MutableState2')
_t('androidx.compose.runtime.State', {}, 'd5.w2_2', 'runtime.State', 'runtime.ValueState', 'd5.State')
_t('androidx.compose.runtime.MutableFloatState', {'f': 'getFloatValue', 'g': 'setFloatValue'}, 'd5.f1_2', 'runtime.FloatState')
_t('androidx.compose.runtime.MutableIntState', {'f': 'getIntValue', 'g': 'setIntValue'}, 'd5.g1_2', 'runtime.IntState')
_t('androidx.compose.runtime.CompositionLocalMap', {}, 'd5.p1_2', 'runtime.CompositionLocalMap', 'd5.CompositionLocalMap')
_t('java.lang.Object', {}, 'runtime.EmptyMarker')
_t('androidx.compose.runtime.internal.ComposableLambda', {}, 'l5.f_2', 'lambdas.ComposableLambda', 'l5.ComposableLambda',
   'composable.ComposableLambda')
_t('androidx.compose.ui.Modifier', {}, 'r5.r', 'r5.Modifier', 'modifier.Modifier2', 'modifier.Modifier', 'ui.Modifier2',
   'ui.Modifier', 'uicore.Modifier2', 'app.ui.Modifier2', 'ui.UiModifier', 'executor.Modifier',
   'modifiers.Modifier2', 'modifiers.UiModifier', 'uicore.Modifier', 'r5.Modifier2')
_t('androidx.compose.ui.layout.MeasurePolicy', {}, 'o6.z0_2', 'x3.v_2', 'x3.q1_2', 'layout.MeasurePolicy',
   'layout.ColumnMeasurePolicy', 'layout.RowMeasurePolicy')
_t('androidx.compose.ui.graphics.Shape', {}, 'y5.l0_2')
_t('androidx.compose.ui.Alignment.Horizontal', {}, 'r5.h_2')
_t('androidx.compose.ui.Alignment.Vertical', {}, 'r5.i_2')
_t('androidx.compose.foundation.layout.Arrangement.Vertical', {}, 'x3.d_2')
_t('androidx.compose.foundation.layout.Arrangement.Horizontal', {}, 'x3.f_2')
_t('kotlin.jvm.functions.Function0', {}, 'node.ComposeNodeFactory', 'uinode.ComposeNodeFactory', 'nodes.NodeFactory', 'q6.ComposeNodeFactory')
_t('kotlin.jvm.functions.Function2', {}, 'node.NodeSetter')
_t('androidx.compose.animation.SharedTransitionScope', {}, 'm3.y1_2', 'animation.AnimationParams')
_t('androidx.compose.animation.AnimatedVisibilityScope', {}, 'm3.e0_2', 'animation.AnimatedScope')
_t('androidx.compose.foundation.interaction.MutableInteractionSource', {}, 'v3.k_2')
_t('androidx.compose.ui.unit.Density', {}, 'n7.c_2', 'unit.Density', 'units.Density')
_t('androidx.compose.ui.text.TextStyle', {}, 'b7.v0_2')
_t('androidx.compose.ui.text.AnnotatedString', {}, 'b7.g_2')
_t('androidx.compose.foundation.lazy.LazyListState', {}, 'z3.o')
_t('androidx.compose.ui.graphics.vector.ImageVector', {}, 'd6.f_2')
_t('androidx.compose.ui.focus.FocusRequester', {}, 'w5.t_2')
_t('androidx.compose.ui.text.input.TextFieldValue', {}, 'g7.w_2')
_t('androidx.compose.material3.Typography', {}, 'ui.sheet.state.ThemeHolder', 'ui.sheet.state.d8_2', 'z4.d8_2')
_t('androidx.compose.material3.ColorScheme', {}, 'ui.sheet.state.f0_2', 'z4.f0_2')
_t('androidx.compose.ui.graphics.vector.ImageVector', {}, 'vector.ImageVector')
_t('androidx.compose.foundation.layout.PaddingValues', {}, 'x3.j1_2', 'x3.l1', 'layout.PaddingValues', 'layout.DpPaddingValues')
_t('androidx.compose.foundation.lazy.LazyItemScope', {}, 'z3.a_2')
_t('androidx.compose.ui.semantics.SemanticsPropertyReceiver', {}, 'y6.z_2')
_t('androidx.compose.foundation.shape.RoundedCornerShape', {}, 'f4.d_2')
_t('androidx.compose.ui.geometry.Rect', {}, 'x5.b_2')
_t('androidx.compose.runtime.saveable.SaverScope', {}, 'saving.SaveScope')
_t('androidx.compose.material3.ColorScheme', {}, 'ui.sheet.state.ColorSchemeHolder')

# generic library types: Kotlin files keep the alias name (a typealias with <Any?> in stubs/ serves them)
KOTLIN_KEEP = {a for a, (real, _) in TYPES.items() if real in (
    'androidx.compose.runtime.MutableState', 'androidx.compose.runtime.State',
    'kotlin.jvm.functions.Function0', 'kotlin.jvm.functions.Function2')}

def rewrite_types(out, kotlin):
    imported = {}
    def imp(m):
        name = m.group(1)
        if name not in TYPES: return m.group(0)
        if kotlin and name in KOTLIN_KEEP: return m.group(0)
        real = TYPES[name][0]
        imported[m.group(2) or name.split('.')[-1]] = real
        if real == 'java.lang.Object':
            return ''
        return 'import ' + real + (';' if m.group(3) else '')
    out = re.sub(r'^import\s+([\w.]+?)(?:\s+as\s+(\w+))?\s*(;?)[ \t]*$', imp, out, flags=re.M)
    spans = comment_spans(out)
    for simple, real in imported.items():
        rs = real.split('.')[-1]
        if real == 'java.lang.Object': rs = 'Any' if kotlin else 'Object'
        if real.startswith('androidx.compose.ui.Alignment.') or '.Arrangement.' in real:
            rs = real.split('.')[-2] + '.' + real.split('.')[-1]
            out = re.sub(r'^(import\s+)' + re.escape(real) + r'(;?)$', r'\g<1>' + real.rsplit('.', 1)[0] + r'\2', out, flags=re.M)
        if simple != rs:
            out = re.sub(r'(?<![\w.])' + re.escape(simple) + r'\b(?![ \t]*\.[ \t]*[a-z_]\w*[ \t]*\()', rs, out)
    if kotlin:
        # parameterized uses of the kept aliases (`a1_2<Boolean>`) name the real generic type
        for a in KOTLIN_KEEP:
            real = TYPES[a][0]
            simple = a.split('.')[-1]
            if re.search(r'^import\s+' + re.escape(a) + r'\s*$', out, flags=re.M):
                out = re.sub(r'(?<![\w.])' + re.escape(simple) + r'(?=<)', real, out)
            out = re.sub(r'(?<![\w.])' + re.escape(a) + r'(?=<)', real, out)
    # PaddingValues(start, top, end, bottom) built from Dp floats (x3.j1_2 constructor)
    out = re.sub(r'(?:new\s+)?(?<![\w.])x3\.(?:j1_2|l1)\(', 'x3.DpBridges.paddingValues(', out)
    for a, (real, _) in sorted(TYPES.items(), key=lambda kv: -len(kv[0])):
        if kotlin and a in KOTLIN_KEEP: continue
        tgt = real if real != 'java.lang.Object' else ('Any' if kotlin else 'Object')
        # not where the alias is used as a static host (`b7.v0_2.a(..)`): that needs a stub host or a per-site edit
        out = re.sub(r'(?<![\w.])' + re.escape(a) + r'\b(?!_)(?![ \t]*\.[ \t]*[a-z_]\w*[ \t]*\()', tgt, out)
    # dedupe imports
    seen = set(); lines = []
    for ln in out.split('\n'):
        k = ln.strip().rstrip(';')
        if k.startswith('import ') and k in seen: continue
        if k.startswith('import '): seen.add(k)
        lines.append(ln)
    out = '\n'.join(lines)
    # member renames on variables of typed values
    for a, (real, members) in TYPES.items():
        if not members: continue
        rs = real.split('.')[-1]
        T = r'(?:' + re.escape(real.rsplit('.', 1)[0]) + r'\.)?' + rs
        names = set(re.findall(r'\b' + T + r'\??\s+(\w+)\s*[=;,)]', out))
        names |= set(re.findall(r'\b(\w+)\s*:\s*' + T + r'\b', out))
        names |= set(re.findall(r'\b(\w+)\s*=\s*\(?\s*[\w.]+\s+as\??\s+' + T + r'\b', out))
        names |= set(re.findall(r'\b(\w+)\s*=\s*\(\s*' + T + r'\s*\)', out))
        for n in names:
            for mem, tgt in members.items():
                if kotlin:
                    prop = tgt[3].lower() + tgt[4:]
                    if tgt.startswith('get'):
                        out = re.sub(r'(?<![\w.])' + re.escape(n) + r'\.' + mem + r'\(\s*\)', n + '.' + prop, out)
                    else:
                        out = re.sub(r'(?<![\w.])' + re.escape(n) + r'\.' + mem + r'\(([^()]*)\)', n + '.' + prop + r' = \1', out)
                else:
                    out = re.sub(r'(?<![\w.])' + re.escape(n) + r'\.' + mem + r'\(', n + '.' + tgt + '(', out)
    # TextStyle2(10 values + mask): R8-shrunken TextStyle constructor -> composejoin.TextBridges.style(..)
    for a in ('text.TextStyle2', 'textlayout.TextStyle2', 'style.TextStyle2', 'b7.TextStyle2'):
        simple = a.split('.')[-1]
        imported_here = re.search(r'^import\s+' + re.escape(a) + r'\s*;?\s*$', out, flags=re.M)
        pat = (r'(?:new\s+)?(?:' + re.escape(a) + (r'|(?<![\w.])' + simple if imported_here else '') + r')\(')
        if re.search(pat, out):
            out = re.sub(pat, 'composejoin.TextBridges.style(', out)
        if imported_here:
            out = re.sub(r'^import\s+' + re.escape(a) + r'(\s*;?)\s*$', 'import androidx.compose.ui.text.TextStyle' + r'\1', out, flags=re.M)
            out = re.sub(r'(?<![\w.])' + simple + r'\b', 'TextStyle', out)
        out = re.sub(r'(?<![\w.])' + re.escape(a) + r'\b', 'androidx.compose.ui.text.TextStyle', out)
    # new v3.k_2() -> MutableInteractionSource() factory (Java)
    if not kotlin:
        out = out.replace('new androidx.compose.foundation.interaction.MutableInteractionSource()',
                          'androidx.compose.foundation.interaction.InteractionSourceKt.MutableInteractionSource()')
    # new l5.f_2(block, tracked, key) (decompiled order) / ComposableLambda(block, tracked, key)
    #   -> composableLambdaInstance(key, tracked, block)
    cpat = re.compile(r'(?:new\s+)?(?<![\w.])(?:androidx\.compose\.runtime\.internal\.)?ComposableLambda\s*\(')
    res = []; i = 0
    while True:
        m = cpat.search(out, i)
        if not m: res.append(out[i:]); break
        res.append(out[i:m.start()])
        try:
            args, end = parse_args(out, m.end() - 1)
        except ValueError:
            res.append(out[m.start():]); break
        if len(args) == 3 and args[1].strip() in ('true', 'false') and re.fullmatch(r'\s*-?\d+\s*', args[2]):
            res.append('androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(%s, %s, %s)'
                       % (args[2].strip(), args[1].strip(), args[0].strip()))
        else:
            res.append(out[m.start():end])
        i = end
    out = ''.join(res)
    return out

def main():
    argv = sys.argv[1:]; dry = False
    composer_only = False
    while argv and argv[0].startswith('-'):
        if argv[0] == '-n': dry = True
        if argv[0] == '--composer-only': composer_only = True
        argv = argv[1:]
    for f in argv:
        src = open(f).read()
        new = rewrite(src, f.endswith('.kt'))
        if not composer_only: new = rewrite_types(new, f.endswith('.kt'))
        if f.endswith('.kt'):
            # minified material3 fields on Typography / ColorScheme: extension properties in composejoin
            fields = {'Typography': {'a', 'e', 'f', 'h', 'j', 'k', 'l'}, 'ColorScheme': {'a', 'p', 'q', 'r', 'w'},
                      'd8_2': {'a', 'e', 'f', 'h', 'j', 'k', 'l'}, 'f0_2': {'a', 'p', 'q', 'r', 'w'}}
            need = set()
            for m in re.finditer(r'as\s+(?:[\w.]*\.)?(Typography|ColorScheme|d8_2|f0_2)\??\s*\)\s*\.\s*(\w+)\b', new):
                if m.group(2) in fields[m.group(1)]:
                    need.add(m.group(2))
            need = [n for n in sorted(need) if not re.search(r'^import\s+composejoin\.' + n + r'\s*$', new, flags=re.M)]
            if need:
                new = re.sub(r'^(package [^\n]*\n)', '\\1' + ''.join('import composejoin.%s\n' % n for n in need), new, count=1, flags=re.M)
            # Composer.shouldExecute / compositeKeyHashCode / consume are @InternalComposeApi, the shared
            # transition API is experimental: opt-in errors in Kotlin without these
            optins = []
            if re.search(r'\.(shouldExecute\(|compositeKeyHashCode\b|consume\()', new) and 'InternalComposeApi' not in new:
                optins.append('androidx.compose.runtime.InternalComposeApi::class')
            if 'SharedTransitionScope' in new and 'ExperimentalSharedTransitionApi' not in new:
                optins.append('androidx.compose.animation.ExperimentalSharedTransitionApi::class')
            if optins:
                new = re.sub(r'^(package )', '@file:OptIn(' + ', '.join(optins) + ')\n\\1', new, count=1, flags=re.M)
        if new == src: continue
        if dry:
            sys.stdout.writelines(difflib.unified_diff(src.splitlines(True), new.splitlines(True), f, f))
        else:
            open(f, 'w').write(new)
            n = sum(1 for a, b in zip(src.split('\n'), new.split('\n')) if a != b)
            print(f'{f}: rewritten')

if __name__ == '__main__':
    main()
