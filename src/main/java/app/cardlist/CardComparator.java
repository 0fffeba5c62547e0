/*
 * Orders cards, files, grouped task items and card-queue entries, with sortKey choosing both the
 * element type and the ordering rule. Most keys sort newest first by swapping the arguments given
 * to ComparisonsKt.compareValues, while key 7, key 8 and the default sort ascending. Time strings
 * are compared as strings, character by character, except under key 8, which parses them through
 * DateParser.
 */
package app.cardlist;

import ai.eltano.server.model.TodoInfo;
import ai.eltano.websocket.model.AudioInfo;
import ai.eltano.websocket.model.CreateCardQueue;
import app.card.Card;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import kotlin.comparisons.ComparisonsKt;

public final class CardComparator implements Comparator {
    /**
     * Fixed per instance; each value expects a specific element type, and any other type fails the
     * cast with ClassCastException.
     */
    public final int sortKey;

    public CardComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override  // java.util.Comparator
    public final int compare(Object object, Object object2) {
        switch(this.sortKey) {
            case 0: {
                String startTime;
                String startTime_1;
                TodoInfo todoInfo = ((Card)object2).getTodoInfo();
                if(todoInfo == null) {
                    startTime = "";
                }
                else {
                    startTime = todoInfo.getStartTime();
                    if(startTime == null) {
                        startTime = "";
                    }
                }

                TodoInfo todoInfo_1 = ((Card)object).getTodoInfo();
                if(todoInfo_1 == null) {
                    startTime_1 = "";
                }
                else {
                    startTime_1 = todoInfo_1.getStartTime();
                    if(startTime_1 == null) {
                        startTime_1 = "";
                    }
                }

                return ComparisonsKt.compareValues(startTime, startTime_1);
            }
            case 1: {
                String updatedTime;
                // Same newest-first rule applied to updatedTime, with null treated as the empty
                // string.
                String oldUpdatedTime = ((Card)object2).getUpdatedTime();
                if(oldUpdatedTime == null) {
                    updatedTime = "";
                }
                else {
                    updatedTime = oldUpdatedTime;
                }

                String newUpdatedTime = ((Card)object).getUpdatedTime();
                if(newUpdatedTime == null) {
                    newUpdatedTime = "";
                }

                return ComparisonsKt.compareValues(updatedTime, newUpdatedTime);
            }
            case 2: {
                // compareValues puts null before any value, so with the swapped arguments cards
                // without a created time sort last.
                return ComparisonsKt.compareValues(((Card)object2).getCreatedTime(), ((Card)object).getCreatedTime());
            }
            case 3: {
                // Identical to key 2.
                return ComparisonsKt.compareValues(((Card)object2).getCreatedTime(), ((Card)object).getCreatedTime());
            }
            case 4: {
                String recordTime;
                AudioInfo audioInfo2 = ((Card)object2).getAudioInfo();
                // Falls back to the card's created time when there is no audio info or record
                // time; that fallback can itself be null, which then sorts last.
                if(audioInfo2 == null || (recordTime = audioInfo2.getRecordTime()) == null) {
                    recordTime = ((Card)object2).getCreatedTime();
                }

                String recordTime1;
                AudioInfo audioInfo3 = ((Card)object).getAudioInfo();
                if(audioInfo3 == null || (recordTime1 = audioInfo3.getRecordTime()) == null) {
                    recordTime1 = ((Card)object).getCreatedTime();
                }

                return ComparisonsKt.compareValues(recordTime, recordTime1);
            }
            case 5: {
                // Same rule as key 4.
                String recordTime2;
                AudioInfo audioInfo = ((Card)object2).getAudioInfo();
                if(audioInfo == null || (recordTime2 = audioInfo.getRecordTime()) == null) {
                    recordTime2 = ((Card)object2).getCreatedTime();
                }

                String recordTime3;
                AudioInfo audioInfo4 = ((Card)object).getAudioInfo();
                if(audioInfo4 == null || (recordTime3 = audioInfo4.getRecordTime()) == null) {
                    recordTime3 = ((Card)object).getCreatedTime();
                }

                return ComparisonsKt.compareValues(recordTime2, recordTime3);
            }
            case 6: {
                // Newest file first by lastModified milliseconds; a file that does not exist
                // reports 0 and so sorts last.
                return ComparisonsKt.compareValues(((File)object2).lastModified(), ((File)object).lastModified());
            }
            case 7: {
                // Ascending by group priority, with the arguments in natural order.
                return ComparisonsKt.compareValues(((GroupedTaskItem)object).getGroup().getPriority(), ((GroupedTaskItem)object2).getGroup().getPriority());
            }
            case 8: {
                String startTime2;
                // Ascending by start time, falling back to created time, and parsed again on every
                // comparison. When parseDate returns null, the current moment stands in, so such
                // cards sort after past dates and before future ones.
                TodoInfo todoInfo2 = ((Card)object).getTodoInfo();
                if(todoInfo2 == null || (startTime2 = todoInfo2.getStartTime()) == null) {
                    startTime2 = ((Card)object).getCreatedTime();
                }

                Date date1 = DateParser.parseDate(startTime2);
                if(date1 == null) {
                    date1 = new Date();
                }

                String startTime3;
                TodoInfo todoInfo3 = ((Card)object2).getTodoInfo();
                if(todoInfo3 == null || (startTime3 = todoInfo3.getStartTime()) == null) {
                    startTime3 = ((Card)object2).getCreatedTime();
                }

                Date date2 = DateParser.parseDate(startTime3);
                return ComparisonsKt.compareValues(date1, date2 == null ? new Date() : date2);
            }
            case 9: {
                // Newest queue entry first by createdAt.
                return ComparisonsKt.compareValues(((CreateCardQueue)object2).getCreatedAt(), ((CreateCardQueue)object).getCreatedAt());
            }
            default: {
                // Any other key orders queue entries by ascending id.
                return ComparisonsKt.compareValues(((CreateCardQueue)object).getId(), ((CreateCardQueue)object2).getId());
            }
        }
    }
}
