/*
 * Lists six services, each with a numeric id and a name, and looks entries up by either.
 */
package ai.eltano.server.model

/**
 * 服务枚举。
 */
enum class ServiceEnum(val id: Int, val serviceName: String) {
    ALIBABA(1, "ALIBABA"),
    AWS(2, "AWS"),
    TENCENT(3, "TENCENT"),
    DEEPGRAM(4, "DEEPGRAM"),
    BYTEDANCE(5, "BYTEDANCE"),
    GOOGLE(6, "GOOGLE");
    
    companion object {
        fun fromId(id: Int): ServiceEnum? = values().find { it.id == id }
        /**
         * The match ignores case, so "aws" gives AWS; an unknown name gives null.
         */
        fun fromName(name: String): ServiceEnum? = values().find { it.serviceName.equals(name, ignoreCase = true) }
    }
}
