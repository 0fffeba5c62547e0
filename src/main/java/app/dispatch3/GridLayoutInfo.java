/*
 * Holds a lane count and a lane list. The no-argument form gives one lane holding null; the
 * ArrayList form gives a count of 0.
 */
package app.dispatch3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GridLayoutInfo {
   public final  List lanes;
   public final  int laneCount;
    public GridLayoutInfo(int laneCount,List lanes){
        this.laneCount=laneCount;
        this.lanes=(List)lanes;
    }
    public GridLayoutInfo(){
        this(1, Collections.singletonList(null));
    }

    public GridLayoutInfo(ArrayList arrayList){
        this(0, arrayList);
    }
}
