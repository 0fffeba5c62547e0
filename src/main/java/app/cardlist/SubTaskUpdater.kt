package app.cardlist

import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TodoInfo
import app.card.Card

fun subTaskUpdater(subTaskId: Int, done: Boolean): (Card) -> Card = { card ->
    val todo = card.todoInfo
    if (todo == null) card
    else card.copy(
        todoInfo = todo.copy(
            children = (todo.children ?: emptyList()).map { sub ->
                if (sub.id == subTaskId) sub.copy(isCompleted = done) else sub
            },
        ),
    )
}
