package ai.eltano.ui.markdown

/**
 * The first commit's name (MarkdownCommandHandler's toolbar command action) of MarkdownInvokeAction.
 */
typealias CardFeedbackContinuation = MarkdownInvokeAction
