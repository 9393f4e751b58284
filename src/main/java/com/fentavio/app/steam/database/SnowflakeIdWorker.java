/*
 * Generates 64-bit numeric ids that grow with time. nextId joins the milliseconds past a fixed
 * start value, the data center id, the worker id and a per-millisecond counter into one long. An
 * instance keeps the last timestamp and the counter between calls, so its ids stay distinct only
 * while the system clock does not move back. Distinct instances also need distinct worker and data
 * center pairs.
 */
package com.fentavio.app.steam.database;

public class SnowflakeIdWorker {
    //开始时间截
    private final long twepoch = 1603900800L;

    //机器id所占的位数
    private final long workerIdBits = 5L;

    //数据标识id所占的位数
    private final long dataCenterIdBits = 5L;

    //支持的最大机器id，结果是31 (这个移位算法可以很快的计算出几位二进制数所能表示的最大十进制数)
    private final long maxWorkerId = -1L ^ (-1L << workerIdBits);

    //支持的最大数据标识id，结果是31
    private final long maxDataCenterId = -1L ^ (-1L << dataCenterIdBits);

    //序列在id中占的位数
    private final long sequenceBits = 12L;

    //机器ID向左移12位
    private final long workerIdShift = sequenceBits;

    //数据标识id向左移17位(12+5)
    private final long dataCenterIdShift = sequenceBits + workerIdBits;

    //时间截向左移22位(5+5+12)
    private final long timestampLeftShift = sequenceBits + workerIdBits + dataCenterIdBits;

    //生成序列的掩码，这里为4095 (0b111111111111=0xfff=4095)
    private final long sequenceMask = -1L ^ (-1L << sequenceBits);

    //工作机器ID(0~31)
    private long workerId;

    //数据中心ID(0~31)
    private long dataCenterId;

    //毫秒内序列(0~4095)
    private long sequence = 0L;

    //上次生成ID的时间截
    private long lastTimestamp = -1L;

    /**
     * 构造函数
     *
     * @param workerId     工作ID (0~31)
     * @param dataCenterId 数据中心ID (0~31)
     */
    public SnowflakeIdWorker(long workerId, long dataCenterId) {
        // Both ids must fit in five bits, 0 to 31; for example 32 is rejected here, because after
        // shifting its extra bit would spill into the neighbouring field.
        if (workerId > maxWorkerId || workerId < 0) {
            throw new IllegalArgumentException(String.format("Worker Id can't be greater than %d or less than 0", maxWorkerId));
        }
        if (dataCenterId > maxDataCenterId || dataCenterId < 0) {
            throw new IllegalArgumentException(String.format("DataCenter Id can't be greater than %d or less than 0", maxDataCenterId));
        }
        this.workerId = workerId;
        this.dataCenterId = dataCenterId;
    }


    /**
     * 获得下一个ID (该方法是线程安全的)
     *
     * @return SnowflakeId
     */
    public synchronized long nextId() {

        long timestamp = timeGen();

        //如果当前时间小于上一次ID生成的时间戳，说明系统时钟回退过这个时候应当抛出异常
        if (timestamp < lastTimestamp) {
            // Throws rather than waiting, and leaves lastTimestamp and sequence unchanged, so a
            // later call succeeds once the clock passes the last millisecond used.
            throw new RuntimeException(
                    String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
        }

        //如果是同一时间生成的，则进行毫秒内序列
        if (lastTimestamp == timestamp) {
            // Example: at sequence 4095, masking turns 4096 into 0, meaning all 4096 values of
            // this millisecond are spent, so the call waits for the next millisecond and restarts
            // at 0.
            sequence = (sequence + 1) & sequenceMask;
            //毫秒内序列溢出
            if (sequence == 0) {
                //阻塞到下一个毫秒,获得新的时间戳
                timestamp = tilNextMillis(lastTimestamp);
            }
        }
        //时间戳改变，毫秒内序列重置
        else {
            // A new millisecond always starts the counter at 0, so the low twelve bits count the
            // ids already issued earlier in the same millisecond.
            sequence = 0L;
        }

        //上次生成ID的时间截
        lastTimestamp = timestamp;

        //移位并通过或运算拼到一起组成64位的ID
        return ((timestamp - twepoch) << timestampLeftShift)
                | (dataCenterId << dataCenterIdShift)
                | (workerId << workerIdShift)
                | sequence;
    }

    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     *
     * @param lastTimestamp 上次生成ID的时间截
     * @return 当前时间戳
     */
    protected long tilNextMillis(long lastTimestamp) {
        long timestamp = timeGen();
        // Spins without sleeping, reading the clock until it passes lastTimestamp; a clock that
        // stalls keeps this loop running.
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen();
        }
        return timestamp;
    }

    /**
     * 返回以毫秒为单位的当前时间
     *
     * @return 当前时间(毫秒)
     */
    protected long timeGen() {
        return System.currentTimeMillis();
    }

}
