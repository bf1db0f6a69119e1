/*
 * Each call outputs a tenth of the last output plus the input's change, so steady input fades: 5
 * twice gives 0.5, then 0.05.
 */
package cn.norrotro.ruletemp.activity

class HighPassFilter {
    private var lastRawValue = 0f
    private var lastFilteredValue = 0f
    private val alpha = 0.1f

    fun filter(newValue: Float):Float{
        //y[i] = alpha * (y[i-1] + x[i] - x[i-1])
        lastFilteredValue = alpha * (lastFilteredValue + newValue - lastRawValue)
        val result = lastFilteredValue
        lastRawValue = newValue
        return result
    }
}
