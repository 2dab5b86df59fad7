/*
 * Keeps a bounded first-in, first-out list of the newest items. add drops the oldest entry from
 * the head once the count reaches the limit, then appends the new item at the tail. So getFirst
 * and peek see the oldest item kept, and getLast sees the newest.
 */
package com.solvavia.uav.entity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

//自定义队列，超过限制长度，poll头部最早的一个，添加新的
public class LimitedQueue<T> {
    private Queue<T> queue;
    private int limit;

    public LimitedQueue(int limit) {
        this.queue = new LinkedList<T>();
        this.limit = limit;
    }

    /**
     * With a limit of 5 and five items held, a sixth add polls the oldest first, so the size stays
     * 5. A limit of zero or less still keeps the single newest item.
     */
    public void add(T item) {
        // 如果队列已满，则先删除队头元素
        if (queue.size() >= limit) {
            queue.poll();
        }
        // 添加新元素
        queue.offer(item);
    }

    public T getFirst() {
        //获取队列数据（不删除元素）
        return queue.peek();
    }
    /**
     * The backing queue is the LinkedList made in the constructor, so this returns the newest
     * item, or null when the queue is empty.
     */
    public T getLast(){
        //获取队列数据（不删除元素）
        if(queue instanceof LinkedList){
            return ((LinkedList<T>)queue).peekLast();
        }
        return null;
    }
    // poll头部第一个值并删除
    public T poll() {
        return queue.poll();
    }

    public T peek() {
        return queue.peek();
    }

    public int size() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public Iterator<T> iterator() {
        return queue.iterator();
    }

    /**
     * Adds 21 items to a queue limited to 20, so the first one is evicted and 20 are printed.
     */
    public static void main(String[] args) {
        LimitedQueue<RadarDataBean> listRadarData = new LimitedQueue<RadarDataBean>(20);

        for (int i = 0; i < 21; i++) {
            RadarDataBean radarDataBean = new RadarDataBean();
            listRadarData.add(radarDataBean);
        }

        // 遍历队列并输出
        Iterator<RadarDataBean> iterator = listRadarData.iterator();
        while (iterator.hasNext()) {
            RadarDataBean item = iterator.next();
            System.out.println(item);
        }
    }
}
