package com.galrevio.pharmapedia.Bloodtypes

import android.widget.TextView

/**
 * Works out a child's chances of each ABO group and of being Rh positive from the parents' groups
 * (spinner positions 0 A, 1 B, 2 AB, 3 O) and Rh (checked is positive), by Mendelian inheritance:
 * each possible genotype of a parent is equally likely and passes either of its alleles equally.
 */
class BloodTypesGroupViewer(
    private val father: Int,
    private val mother: Int,
    private val fatherRh: Boolean,
    private val motherRh: Boolean,
    private val aValue: TextView,
    private val bValue: TextView,
    private val abValue: TextView,
    private val oValue: TextView,
    private val rhValue: TextView
) {
    /**
     * Genotypes each group can hide, indexed by spinner position; an index outside 0 to 3 throws.
     */
    private val aboGenotypes = arrayOf(listOf("AA", "AO"), listOf("BB", "BO"), listOf("AB"), listOf("OO"))

    fun show() {
        val groups = mutableMapOf("A" to 0.0, "B" to 0.0, "AB" to 0.0, "O" to 0.0)
        // Each pair of alleles adds the product of the parents' chances. For example, A (AA or AO)
        // with O gives A 0.75 and O 0.25.
        for ((f, fp) in gametes(aboGenotypes[father])) for ((m, mp) in gametes(aboGenotypes[mother])) {
            // O is recessive: the group is the other parent's allele, or both when they are A and B.
            val group = "$f$m".filter { it != 'O' }.toSortedSet().joinToString("").ifEmpty { "O" }
            groups[group] = groups[group]!! + fp * mp
        }
        var rhPositive = 0.0
        for ((f, fp) in gametes(rhGenotypes(fatherRh))) for ((m, mp) in gametes(rhGenotypes(motherRh))) {
            // Rh positive is dominant, so one + allele is enough. Two positive parents each pass +
            // at 0.75, which gives 1 - 0.25 × 0.25 = 0.9375, shown as 94%.
            if (f == '+' || m == '+') rhPositive += fp * mp
        }
        aValue.text = percent(groups["A"]!!)
        bValue.text = percent(groups["B"]!!)
        abValue.text = percent(groups["AB"]!!)
        oValue.text = percent(groups["O"]!!)
        rhValue.text = percent(rhPositive)
    }

    private fun rhGenotypes(positive: Boolean) = if (positive) listOf("++", "+-") else listOf("--")

    /** The chance of each allele a parent passes on. */
    private fun gametes(genotypes: List<String>): Map<Char, Double> {
        val chances = mutableMapOf<Char, Double>()
        for (genotype in genotypes) for (allele in genotype) {
            chances[allele] = (chances[allele] ?: 0.0) + 1.0 / (genotypes.size * genotype.length)
        }
        return chances
    }

    /**
     * Each group is rounded on its own, so the four may not add to exactly 100%.
     */
    private fun percent(chance: Double) = "${Math.round(chance * 100)}%"
}
