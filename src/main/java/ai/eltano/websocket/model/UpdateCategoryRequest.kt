package ai.eltano.websocket.model

import jk.h_2
import jk.k_2

@k_2(generateAdapter = true)
data class UpdateCategoryRequest(
    @h_2(name = "operation")
    val operation: String = "update_category",
    @h_2(name = "card_id")
    val cardId: Int,
    @h_2(name = "category_id")
    val categoryId: Int,
    @h_2(name = "media_id")
    val mediaId: String,
    @h_2(name = "source_media_id")
    val sourceMediaId: String? = null
)
