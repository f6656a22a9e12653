package observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A delegate that allows a function to be called when the property value changes.
 * [beforeChange] and [afterChange] are called before and after any value change.
 */
public abstract class ObservableProperty<T>(value: T) :
        ReadWriteProperty<Any?, T> {
    /**
     * Called before the property value changes.
     *
     * @param property the property whose value changes.
     * @param oldValue current property value.
     * @param newValue assigned property value.
     * @return `true` if the property value can be changed to [newValue] or `false` otherwise.
     */
    open fun beforeChange(
            property: KProperty<*>,
            oldValue: T,
            newValue: T
    ): Boolean = true

    /**
     * Called after the property value has been changed.
     *
     * @param property the property whose value changed.
     * @param oldValue previous property value.
     * @param newValue current property value.
     */
    abstract fun afterChange(property: KProperty<*>, oldValue: T, newValue: T)

    private var value: T = value

    /**
     * thisRef and property are ignored, so each delegate instance holds exactly one value.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Read before the write so afterChange still gets the previous value.
        val oldValue = this.value
        // A false result leaves the stored value unchanged and skips afterChange. Values are never
        // compared, so assigning an equal value still runs both callbacks.
        if (beforeChange((property), oldValue, value)) {
            this.value = value
            afterChange(property, oldValue, value)
        }
    }

    override fun toString(): String =
            "ObservableProperty(value=$value)"
}
