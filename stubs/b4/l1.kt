// Stands for the minified library type b4.l1, not identified from the tree: its only use is the
// fallback branch of app.cardlist.CardLambda (kind 29, a no-op on an l1). A marker type so that
// branch keeps its cast.
package b4

interface l1
