// Stands for the minified library type yc.c_2, not identified from the tree: its only use is
// app.cardlist.CardLambda kind 21 (an identity on a c_2). A marker type so that branch keeps its cast.
package yc

interface c_2
