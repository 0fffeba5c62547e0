package ai.eltano.service.model;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

/**
 * 上传/处理状态枚举
 */
@Keep
public enum UploadStatus {
    IDLE(0), // 0: 空闲
    DEVICE_SYNCING(1), // 设备同步中
    TRANSFORM(2), // 音频转换中
    PENDING(3),              // 3: 等待处理 / 等待上传
    UPLOADING_IMAGES(4),     // 4: 正在上传图片
    UPLOADING_AUDIO(5),      // 5: 正在上传音频
    CREATING_CARD(6),        // 6: 音频上传完成，正在创建 Card
    ASR_PROCESSING(7),       // 7: ASR 处理
    LLM_PROCESSING(8),       // 8: LLM 处理
    COMPLETED(9),            // 9: 处理完成
    /**
     * Codes are not in declaration order here: 101 comes before 100 and 99.
     */
    WAITING_NETWORK(101),    // 101: 等待网络
    WAITING_QUOTA(100),      // 100: 等待新额度
    FAILED(99);              // 99: 失败

    /**
     * The code argument is not stored, so the numbers are labels only and ordinal() ignores them.
     */
    UploadStatus(int code) {}

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
