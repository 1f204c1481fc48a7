/*
 * Runs a standalone demo of one shared LinkedBlockingQueue: a thread polls values while two
 * threads put rising numbers, one from 0 every 200 ms and one from 1000 every 100 ms. After 2
 * seconds main sets the stop flag, each loop ends at its next check, and main then sleeps for a
 * long time to keep the process alive.
 */
package com.zalrebex.project.core.utils

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object BlockQueueTest {
    private val blockingQueue: BlockingQueue<Long> = LinkedBlockingQueue<Long>()
    private var stop = false

    @Throws(InterruptedException::class)
    @JvmStatic
    fun main(args: Array<String>) {
        Thread {
            takeLoop()
        }.start()
        Thread {
            putLoopFromZero()
        }.start()
        Thread {
            putLoopFromThousand()
        }.start()
        Thread.sleep(2000)
        stop = true
        Thread.sleep(200000000)
    }

    private fun takeLoop() {
        while (true) {
            try {
                // On a 100 ms timeout poll yields null, and assigning that to a non-null Long
                // throws; the empty catch swallows it, so nothing is printed for that round.
                val value: Long = blockingQueue.poll(100, TimeUnit.MILLISECONDS)
                println("Take Value $value")
            } catch (e: Exception) {
            }
            if (stop) {
                println("End Take Thread")
                break
            }
        }
    }

    private fun putLoopFromZero() {
        var i: Long = 0
        while (true) {
            try {
                blockingQueue.put(i)
                println("Put Value $i")
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }
            i++
            if (stop) {
                println("End Put Thread")
                break
            }
        }
    }

    private fun putLoopFromThousand() {
        var i: Long = 1000
        while (true) {
            try {
                blockingQueue.put(i)
                println("Put Value $i")
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }
            i++
            if (stop) {
                println("End Put Thread")
                break
            }
        }
    }
}
