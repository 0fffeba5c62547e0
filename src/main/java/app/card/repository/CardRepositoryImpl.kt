/*
 * Implements the card repository by passing each operation either to the HTTP server interface or
 * to the WebSocket-backed card service, and returns every outcome as a Result or a nullable
 * response. Most HTTP methods share one shape: a non-2xx status becomes a plain Exception with the
 * status code and message, and a 2xx reply whose body is missing or not marked successful becomes
 * a BusinessException. An exception thrown by the call is passed through resolveException and
 * returned as a failure. The socket-backed methods and the HTTP createCard also report caught
 * exceptions to the monitor client. Apart from the injected collaborators no state is kept between
 * calls, so the methods need no particular call order.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.server.CardServer
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.server.model.LocationData
import ai.eltano.server.model.request.BindSpeakerReq
import ai.eltano.server.model.request.BindTagReq
import ai.eltano.server.model.request.CardFeedbackReq
import ai.eltano.server.model.request.CardShareReq
import ai.eltano.server.model.request.CardTaskReq
import ai.eltano.server.model.request.CreateCardReq
import ai.eltano.server.model.request.RegenerateCardReq
import ai.eltano.server.model.request.SaveSharedCardReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.response.CreateCardRes
import ai.eltano.server.model.resolveException
import ai.eltano.websocket.model.AudioInfo
import ai.eltano.websocket.model.CardCreateResponse
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.ImageInfo
import ai.eltano.websocket.model.LocationInfo
import ai.eltano.websocket.model.MarkInfo
import app.cardupload.createCard
import ai.eltano.server.model.request.CardListRes
import card.CardService
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import logging.AppLog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import app.monitoring.reportException

/**
 * server carries the HTTP calls and socketClient the WebSocket ones. moshi is used only by
 * updateCardMap to build JSON bodies by hand. monitor is passed to reportException in createCard
 * and in the socket-backed methods; the other HTTP methods only log their failures.
 */
class CardRepositoryImpl(
    private val server: CardServer,
    private val socketClient: CardService,
    private val moshi: Moshi,
    private val monitor: MonitorClient,
) : CardRepository {
    /**
     * Unlike the other HTTP methods, this one tests the body's code against a fixed value instead
     * of isSuccess. It also treats a missing data payload as a failure, because callers need the
     * created card back.
     */
    override suspend fun createCard(req: CreateCardReq): Result<CreateCardRes> {
        try {
            AppLog.info("开始通过HTTP创建卡片: categoryId=${req.categoryId}")
            val response = server.createCard(req)
            if (response.isSuccessful) {
                val body = response.body()
                // Success needs all three: an HTTP 2xx status, a non-null body, and a body code
                // equal to 2000. For example, a 2xx reply with code 2000 and data present returns
                // that data. The same reply with data null falls into the branch below and fails
                // with a plain Exception.
                if (body != null && body.code == 2000) {
                    val cardData = body.data
                    if (cardData != null) {
                        AppLog.info("通过HTTP创建卡片成功: ID=${cardData.id}, categoryId=${cardData.categoryId}")
                        return Result.success(cardData)
                    } else {
                        AppLog.warn("创建卡片失败: 创建卡片响应数据为空")
                        return Result.failure(Exception("创建卡片响应数据为空"))
                    }
                } else {
                    // This branch covers both a null body and a body with any other code. The
                    // server's msg is used when the body exists; otherwise a fixed message is
                    // used. Either way the failure is a plain Exception, not a BusinessException.
                    val errorMessage = body?.msg ?: "创建卡片失败"
                    AppLog.warn("创建卡片失败: $errorMessage")
                    return Result.failure(Exception(errorMessage))
                }
            } else {
                // A non-2xx status is not inspected further; only its numeric code goes into the
                // message.
                val errorMessage = "创建卡片网络请求失败: ${response.code()}"
                AppLog.warn(errorMessage)
                return Result.failure(Exception(errorMessage))
            }
        } catch (e: Exception) {
            AppLog.error(e, "创建卡片异常")
            // The action name passed here lets monitored failures be told apart per repository
            // method; the socket methods below each pass their own name.
            reportException("action", "create_card", monitor, e, "repository.card")
            return Result.failure(e)
        }
    }

    /**
     * The result comes from mediaUploadService.createCard, and onProgress is handed straight to
     * that call. This method never invokes onProgress itself. A null return means either that the
     * service returned null or that it threw, and the caller cannot tell which.
     */
    override suspend fun createCardSocket(
        baseUrl: String,
        sessionId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        traceId: String,
        audioId: Int?,
        createCardType: String?,
        imageInfoList: List<ImageInfo>,
        markInfoList: List<MarkInfo>,
        location: LocationData?,
        duration: Double,
        deviceId: String,
        onProgress: ((String) -> Unit)?,
    ): CardCreateResponse? {
        try {
            AppLog.info("通过WebSocket创建媒体卡片")
            return socketClient.mediaUploadService.createCard(
                baseUrl,
                sessionId,
                mediaId,
                timeZone,
                language,
                traceId,
                audioId,
                createCardType,
                imageInfoList,
                markInfoList,
                location,
                duration,
                deviceId,
                onProgress
            )
        } catch (e: Exception) {
            AppLog.error(e, "通过WebSocket创建媒体卡片时发生异常")
            reportException("action", "create_card_socket", monitor, e, "repository.card")
            // The exception has already been logged and reported by this point, so the caller only
            // sees a null response.
            return null
        }
    }

    /**
     * callback is forwarded untouched to the socket service. Whether and when it fires depends on
     * that service, not on this method.
     */
    override suspend fun createDialog(
        baseUrl: String,
        sessionId: String,
        speakId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        cardId: String?,
        traceId: String,
        text: String?,
        audioInfo: AudioInfo?,
        images: List<ImageInfo>?,
        snapshotId: String?,
        threadId: String?,
        location: LocationInfo?,
        callback: ((CreateDialogV2Response?) -> Unit)?,
    ): CreateDialogV2Response? {
        try {
            AppLog.info("通过WebSocket创建对话 (v2) - snapshotId: $snapshotId, threadId: $threadId")
            // The arguments are passed by position in an order different from this method's own
            // parameter list. For example, mediaId comes before speakId here, and traceId comes
            // near the end. Any change to either signature must keep these positions aligned.
            return socketClient.createCard(
                baseUrl, sessionId, mediaId, speakId, timeZone, language, text, cardId,
                audioInfo, images, snapshotId, threadId, location, traceId, callback
            )
        } catch (e: Exception) {
            AppLog.error(e, "通过WebSocket创建对话时发生异常")
            reportException("action", "create_dialog", monitor, e, "repository.card")
            return null
        }
    }

    /**
     * The Result returned by syncSession is passed through as is. Only an exception thrown by that
     * call is turned into a failure here, after it has been logged and reported.
     */
    override suspend fun createTextCard(content: String, traceId: String): Result<Any?> {
        try {
            AppLog.info("通过WebSocket创建文本卡片: $content")
            return socketClient.syncSession(content, traceId)
        } catch (e: Exception) {
            AppLog.error(e, "通过WebSocket创建文本卡片时发生异常")
            reportException("action", "create_text_card", monitor, e, "repository.card")
            return Result.failure(e)
        }
    }

    /**
     * This is the shared HTTP pattern. A 2xx status with a successful body returns its data. A 2xx
     * status with a null or unsuccessful body returns a BusinessException. A non-2xx status
     * returns a plain Exception with the status code and message. A thrown exception goes through
     * resolveException.
     */
    override suspend fun bindCardTag(cardId: Int, req: BindTagReq): Result<Any> {
        try {
            val response = server.bindCardTag(cardId, req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // When the server reports success but sends no data, Unit is returned, so the
                    // Result is still a success with a non-null value.
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    // A null body has no code, so -1 is used for the BusinessException. For
                    // example, a 2xx reply with an empty body yields BusinessException(-1,
                    // "Unknown Business Error").
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // The exception is mapped through resolveException before it is logged and returned,
            // so callers receive the mapped exception rather than the raw one.
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * This method collapses every failure into a plain Exception and does no logging or reporting.
     * A business error and an HTTP error cannot be told apart by exception type here.
     */
    override suspend fun bindCardSpeaker(
        cardId: Int,
        speakerId: Int,
        speakerVersion: Int,
    ): Result<Unit> {
        try {
            val response = server.bindCardSpeaker(
                cardId, BindSpeakerReq(
                    speakerId = speakerId,
                    speakerVersion = speakerVersion
                )
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    return Result.success(Unit)
                }
            }
            // This line is reached both for a non-2xx status and for a 2xx status with an
            // unsuccessful or missing body. The body's msg is used when a body is present;
            // otherwise a fixed message is used.
            return Result.failure(Exception(response.body()?.msg ?: "Failed to bind speaker"))
        } catch (e: Exception) {
            // The raw exception is returned without going through resolveException, unlike the
            // other HTTP methods.
            return Result.failure(e)
        }
    }

    override suspend fun cardFeedback(cardId: Int, feedbackType: Int, content: String?): Result<Any> {
        try {
            // A null content is sent as an empty string, so the request always carries a non-null
            // content value.
            val response = server.cardFeedback(cardId, CardFeedbackReq(feedbackType, content.orEmpty()))
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * The request object is sent unchanged. The result follows the shared pattern, with Unit
     * standing in for missing data.
     */
    override suspend fun cardTask(req: CardTaskReq): Result<Any> {
        try {
            val response = server.cardTask(req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * On success the returned value is the server's data, or Unit when there is none.
     */
    override suspend fun deleteCard(cardId: Int): Result<Any> {
        try {
            val response = server.deleteCard(cardId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    override suspend fun getCardCalendar(start: String, end: String): Result<List<CardCalendarItem>> {
        try {
            val response = server.getCardCalendar(start, end)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // A successful reply with no data becomes an empty list. Callers can iterate
                    // the result without a null check.
                    return Result.success(body.data ?: emptyList())
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    override suspend fun getCardDetail(cardId: Int): Result<CardItem> {
        try {
            val response = server.getCardDetail(cardId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // Unlike most methods here, missing data on a successful reply is a failure. A
                    // card detail has no sensible default, so returning Unit would not fit the
                    // CardItem result type.
                    return body.data?.let { Result.success(it) } ?: Result.failure(Exception("Server returned success but data is null"))
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * Every filter except status is nullable and is forwarded as given. Presumably the server
     * interface leaves a null filter out of the request, though that is not shown here.
     */
    override suspend fun getCardList(
        page: Int?,
        pageSize: Int?,
        categoryId: Int?,
        startTime: String?,
        endTime: String?,
        selectedTagId: Int?,
        status: Int,
    ): Result<CardListRes> {
        try {
            val response =
                server.getCardList(page, pageSize, categoryId, startTime, endTime, selectedTagId, status)

            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    // Pagination and data are copied from the body into a CardListRes as they are,
                    // with no default applied. A successful reply with missing fields still yields
                    // a success containing whatever values the body held.
                    return Result.success(CardListRes(pagination = body.pagination, data = body.data))
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * The share result is returned untyped, as the server's data or Unit.
     */
    override suspend fun getCardShareResult(shareId: String): Result<Any> {
        try {
            val response = server.getCardShareResult(shareId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    override suspend fun regenerateCard(
        cardId: Int,
        prompt: String?,
        mode: String?,
        index: Int?,
        total: Int?,
    ): Result<Any> {
        try {
            // When mode or prompt is null, a fixed default string is substituted for each. index
            // and total pass through unchanged and may be null. The four values go to
            // RegenerateCardReq by position.
            val req = RegenerateCardReq(
                mode ?: "UTC",
                prompt ?: "zh",
                index,
                total
            )
            val response = server.regenerateCard(cardId, req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * The start is logged before the try, so it is recorded even when the request then fails.
     */
    override suspend fun createCardShare(cardId: Int, req: CardShareReq): Result<Any> {
        AppLog.info("开始创建卡片分享: cardId=$cardId")
        try {
            val response = server.createCardShare(cardId, req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    override suspend fun saveSharedCard(shareCode: String): Result<Any> {
        try {
            // The share code is wrapped into its request body here, so callers pass only the plain
            // string.
            val response = server.saveSharedCard(SaveSharedCardReq(shareCode))
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    override suspend fun updateCardCategory(
        cardId: Int,
        categoryId: Int,
        categoryName: String,
        categoryIcon: String?,
    ): Result<Any?> {
        try {
            AppLog.info("通过WebSocket更新卡片分类: cardId=$cardId, categoryId=$categoryId")
            // The category change goes through the socket service's queryCards call, and its
            // Result is returned as is. Only an exception thrown by that call becomes a failure
            // here.
            return socketClient.queryCards(cardId, categoryId, categoryName, categoryIcon)
        } catch (e: Exception) {
            AppLog.error(e, "通过WebSocket更新卡片分类时发生异常")
            reportException("action", "update_category", monitor, e, "repository.card")
            return Result.failure(e)
        }
    }

    /**
     * The map is turned into JSON by hand instead of being sent as a typed request. This lets the
     * caller decide whether keys with null values go to the server at all. The encoding happens
     * before the try block, so an exception thrown while encoding reaches the caller instead of
     * becoming a failed Result.
     */
    override suspend fun updateCardMap(cardId: Int, updateReq: Map<String?, Any?>, nullSerializable: Boolean): Result<Any> {
        AppLog.info("开始更新卡片: cardId=$cardId, updateReq=$updateReq, serializeNulls=$nullSerializable")

        // The map is serialized with an extra adapter registered on a copy of the shared Moshi instance
        val adapter = moshi.newBuilder()
            .build()
            .adapter<Map<String?, Any?>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Any::class.java
                )
            )
        // With serializeNulls, a null entry is written out; without it, the entry is dropped. For
        // example, the map {"title": null, "tag": 3} becomes {"title":null,"tag":3} when
        // nullSerializable is true and {"tag":3} when it is false. This is how a caller can clear
        // a field instead of leaving it untouched.
        val json = (if (nullSerializable) adapter.serializeNulls() else adapter).toJson(updateReq)
        // The JSON string is sent as a raw request body with an explicit UTF-8 JSON media type, so
        // the server interface receives it without encoding it a second time.
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        AppLog.info("更新卡片请求体: $json")
        // Only the network call and the handling of its response are inside the try. From here on,
        // failures follow the shared pattern.
        try {
            val response = server.updateCard(cardId, body)
            if (response.isSuccessful) {
                val resBody = response.body()
                if (resBody != null && resBody.isSuccess) {
                    return Result.success(resBody.data ?: Unit)
                } else {
                    val msg = resBody?.msg ?: "Unknown Business Error"
                    val code = resBody?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }

    /**
     * The typed UpdateCardReq is handed to the server interface directly, so its serialization
     * happens inside that interface rather than in this method. The result then follows the shared
     * pattern.
     */
    override suspend fun updateCardReq(cardId: Int, updateReq: UpdateCardReq, nullSerializable: Boolean): Result<Any> {
        try {
            val response = server.updateCardReq(cardId, updateReq)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    return Result.success(body.data ?: Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    AppLog.error("Business Error: [$code] $msg")
                    return Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                AppLog.warn(msg)
                return Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            AppLog.error(ex, "Network Request Failed")
            return Result.failure(ex)
        }
    }
}
