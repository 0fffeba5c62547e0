package ai.eltano.ui.detail

import ai.eltano.server.model.request.TodoInfoUpdateReq

data class PendingPatch(val req: TodoInfoUpdateReq, val version: Long)
