/*
 * Holds one column's block settings and a nested list of blocks, each with its own param list, and
 * flattens that whole tree into a Parcel. writeToParcel emits strings and counts in a fixed order,
 * and the private constructor replays that order, using each count to know how many entries
 * follow. Both fields start non-null, with an empty BlockData and an empty list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ColumnList implements Parcelable {
    public BlockData blockData = new BlockData();
    public List<BlockList> blockList = new ArrayList<BlockList>();

    public ColumnList() {
    }

    private ColumnList(Parcel in) {
        blockData.blockStyle = in.readString();
        blockData.strategyId = in.readString();
        // With 2 blocks of 1 param each, the parcel holds 2 strings, the count 2, then per block 3
        // strings, the count 1 and 2 strings, giving 12 strings and 3 ints.
        int blockCount = in.readInt();
        for (int i = 0; i < blockCount; i++) {
            // Blocks are appended and then filled through get(i), which lines up only because
            // blockList starts empty on this path.
            blockList.add(new BlockList());
            blockList.get(i).paramData = new ParamData();
            blockList.get(i).paramData.scImg = in.readString();
            blockList.get(i).paramData.scType = in.readString();
            blockList.get(i).paramData.srSort = in.readString();
            int paramCount = in.readInt();
            for (int j = 0; j < paramCount; j++) {
                // Params go into the paramList the new BlockList already holds, indexed by j the
                // same way as the blocks.
                blockList.get(i).paramList.add(new ParamList());
                blockList.get(i).paramList.get(j).paramCode = in.readString();
                blockList.get(i).paramList.get(j).paramValue = in.readString();
            }
        }
    }

    public static final Creator<ColumnList> CREATOR = new Creator<ColumnList>() {
        @Override
        public ColumnList createFromParcel(Parcel in) {
            return new ColumnList(in);
        }

        @Override
        public ColumnList[] newArray(int size) {
            return new ColumnList[size];
        }
    };

    public BlockData getblockData() {
        return blockData;
    }

    public void setSubData(BlockData blockData) {
        this.blockData = blockData;
    }

    public List<BlockList> getblockList() {
        return blockList;
    }

    public void setblockList(List<BlockList> blockList) {
        this.blockList = blockList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes blockStyle and strategyId first, then the block count and for each block scImg,
     * scType, srSort, the param count and each param's paramCode and paramValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(blockData.blockStyle);
        dest.writeString(blockData.strategyId);
        // This count is what the constructor reads back as blockCount; every block must have
        // non-null paramData and paramList, since both are dereferenced below.
        dest.writeInt(blockList.size());
        for (int i = 0; i < blockList.size(); i++) {
            dest.writeString(blockList.get(i).paramData.scImg);
            dest.writeString(blockList.get(i).paramData.scType);
            dest.writeString(blockList.get(i).paramData.srSort);
            dest.writeInt(blockList.get(i).paramList.size());
            for (int j = 0; j < blockList.get(i).paramList.size(); j++) {
                dest.writeString(blockList.get(i).paramList.get(j).paramCode);
                dest.writeString(blockList.get(i).paramList.get(j).paramValue);
            }
        }
    }

    @Override
    public String toString() {
        return "ColumnList{" +
                "blockData=" + blockData +
                ", blockList=" + blockList +
                '}';
    }
}
