/*
 * Each call moves the kept output 1% toward the input: feeding 10 from the starting 0 gives 0.1.
 */
package cn.norrotro.ruletemp.activity

class LowPassFilter {
    private var lastFilteredValue = 0f
    private val alpha = 0.01f
    fun filter(newValue: Float):Float{
        //y[i] = x[i] * alpha + (1 - alpha) * y[i-1]
        lastFilteredValue = newValue * alpha + (1 - alpha) * lastFilteredValue
        return lastFilteredValue
    }
}
