/*
 * Package-private interface with no members, declared under UploadQueueReconciler's name.
 */
package ai.eltano.service;

interface UploadQueueReconciler$FirstPageCardsResult {
}
