/*
 * Holds one meter-reading record for a house. It keeps the house and meter identity, the previous
 * and current readings, the current upload time, a check state, and the current and previous task
 * months. Every field is a public String, reachable directly or through its getter and setter.
 * Copies come either from clone, which shares the String references, or from deepCopy, which
 * round-trips the object through Java serialization.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 抄表明细
 *
 */
public class MeterReadDetail implements Serializable, Cloneable {

    /**
     * Fixed so that serialized forms stay readable after compatible edits to the class; changing
     * it makes bytes written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 8524300943647531583L;
    public String houseName;// 房号
    public String houseCode;// 房屋代码

    public String checkState; // 当前抄表状态
    public String beforeRecordData; // 上次本期示数
    public String currentRecordData;// 本次示数
    public String currentRecordDate;// 本次示数上传时间


    public String meterId;// 表计Id
    public String meterSerial;// 表计编号
    public String taskDate;// 当前任务月份
    public String lastTaskDate;// 上次任务月份


    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getHouseCode() {
        return houseCode;
    }

    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getBeforeRecordData() {
        return beforeRecordData;
    }

    public void setBeforeRecordData(String beforeRecordData) {
        this.beforeRecordData = beforeRecordData;
    }

    public String getCurrentRecordData() {
        return currentRecordData;
    }

    public void setCurrentRecordData(String currentRecordData) {
        this.currentRecordData = currentRecordData;
    }

    public String getCurrentRecordDate() {
        return currentRecordDate;
    }

    public void setCurrentRecordDate(String currentRecordDate) {
        this.currentRecordDate = currentRecordDate;
    }

    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getMeterSerial() {
        return meterSerial;
    }

    public void setMeterSerial(String meterSerial) {
        this.meterSerial = meterSerial;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public String getLastTaskDate() {
        return lastTaskDate;
    }

    public void setLastTaskDate(String lastTaskDate) {
        this.lastTaskDate = lastTaskDate;
    }

    /**
     * Shallow field-by-field copy from Object.clone, permitted because the class implements
     * Cloneable; since every field is an immutable String, the copy behaves as an independent
     * record.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Writes this object into an in-memory byte array and reads it back, giving a new instance
     * built from the serialized state. Callers must cast the returned Object and handle the I/O
     * and class-lookup exceptions.
     */
    public Object deepCopy() throws IOException, ClassNotFoundException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();

    }

}
