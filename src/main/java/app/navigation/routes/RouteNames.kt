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

/*
 * The first commit's names (in RouteScreenContent) of route lambdas whose bodies this package holds
 * under other names; the kinds are the same.
 */

/** The summary pages' launched effect (navigator, view model, states, kind). */
typealias GetCardDetailContinuation = MainPageLoader

/** The summary-preference step's back/next/skip actions (kinds 0-2). */
typealias DeleteCardContinuation = SummaryPreferenceSaver

/** The summary-preference option setters, one kind an option. */
typealias CreateCardShareContinuation = SummaryPreferenceSetter

/** The summary-preference page actions (start / stop / cancel recording, save), one kind an action. */
typealias AudioMenuState = ActionDispatch

/** The summary pages' dialog actions: clear the submitting flag, mark the "main" entry's saved state, pop back to it. */
typealias CardCategoryCompanion = MainSessionReset

/** CardEventListener's observer of the calendar's saved-state LiveData (viewModel, entry, kind). */
typealias CardChangeObserver = CardCallback
