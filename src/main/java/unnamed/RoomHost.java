package unnamed;

import android.os.Bundle;

/**
 * Screen that shows the rooms of a house; a tapped room (roomNum, roomName, roomState) opens its
 * problem list.
 */
public interface RoomHost {

    void openRoomProblemList(Bundle args);

    default void onRoomSelected(Bundle args) {
        openRoomProblemList(args);
    }
}
