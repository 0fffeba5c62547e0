package app.navigation.routes

/*
 * The names the route builder (AppScaffold's appRoutes, t3.SharedLambda variant 8) gives the
 * route contents, joined to the classes that hold their bodies.
 */

/** Full-screen destinations: 0 splash, 1 login, 2 verification, 3 web view, 4 onboarding, 5-7 summary preferences, else the account screen. */
typealias ScreenContent = RouteScreenContent

/** The sheet (dialog) destinations, one id a sheet. */
typealias DialogContent = NavContentLambda

/** 0 the card detail, else the main (card list) destination; both share elements with each other. */
typealias SharedScreenContent = CardDetailRoute

/** The navigation argument and option builders (NavArgumentBuilder / NavOptionsBuilder / PopUpToBuilder), one mode a builder. */
typealias ArgumentLambda = NavActionsBuilder
