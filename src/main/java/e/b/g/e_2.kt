package e.b.g

interface e_2 {
    fun a(first: Long, second: Long)
}
