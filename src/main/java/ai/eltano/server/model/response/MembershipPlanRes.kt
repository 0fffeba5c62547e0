/*
 * Extension functions derive display and original price strings for a MembershipPlanItem across
 * monthly, yearly and one-time offers. Each function picks at most one product from productList,
 * then walks a chain of candidate strings. It returns the first non-blank one trimmed, or null if
 * all are null or blank. Display prices include sale and promotion prices, while original prices
 * use only the product's originalPrice and the plan's base price field.
 */
package ai.eltano.server.model.response

// Subscription type constants
private const val SUBSCRIPTION_TYPE_MONTHLY = 1
private const val SUBSCRIPTION_TYPE_YEARLY = 2

// Prices prefer the first enabled matching product, then fall back to the plan's own price fields.
// Blank values are skipped.

// Monthly Plan
fun MembershipPlanItem.getMonthlyDisplayPrice(): String? {
    // Only the first enabled product with subscriptionType 1 is used. If that product has blank
    // prices, a later matching product is not tried and the plan-level fields decide instead.
    val monthlyProduct = productList.firstOrNull { it.isEnabled && it.subscriptionType == SUBSCRIPTION_TYPE_MONTHLY }
    // Example: salePrice "  " and originalPrice "9.99" gives "9.99", because the sale price trims
    // to empty and is skipped.
    return monthlyProduct?.salePrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: monthlyProduct?.originalPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: monthlyPromotionPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: monthlyPrice?.trim()?.takeIf { it.isNotEmpty() }
}

fun MembershipPlanItem.getMonthlyOriginalPrice(): String? {
    val monthlyProduct = productList.firstOrNull { it.isEnabled && it.subscriptionType == SUBSCRIPTION_TYPE_MONTHLY }
    // Sale and promotion prices are left out, so this returns the undiscounted price. With no
    // enabled monthly product, it goes straight to monthlyPrice.
    return monthlyProduct?.originalPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: monthlyPrice?.trim()?.takeIf { it.isNotEmpty() }
}

fun MembershipPlanItem.getOnetimeDisplayPrice(): String? {
    // No subscriptionType filter applies here, so the first enabled product of any type supplies
    // the one-time prices.
    val onetimeProduct = productList.firstOrNull { it.isEnabled }
    return onetimeProduct?.salePrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: onetimeProduct?.originalPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: onetimePromotionPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: onetimePrice?.trim()?.takeIf { it.isNotEmpty() }
}

fun MembershipPlanItem.getOnetimeOriginalPrice(): String? {
    val onetimeProduct = productList.firstOrNull { it.isEnabled }
    return onetimeProduct?.originalPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: onetimePrice?.trim()?.takeIf { it.isNotEmpty() }
}

fun MembershipPlanItem.getYearlyDisplayPrice(): String? {
    val yearlyProduct = productList.firstOrNull { it.isEnabled && it.subscriptionType == SUBSCRIPTION_TYPE_YEARLY }
    return yearlyProduct?.salePrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: yearlyProduct?.originalPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: yearlyPromotionPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: yearlyPrice?.trim()?.takeIf { it.isNotEmpty() }
}

fun MembershipPlanItem.getYearlyOriginalPrice(): String? {
    val yearlyProduct = productList.firstOrNull { it.isEnabled && it.subscriptionType == SUBSCRIPTION_TYPE_YEARLY }
    return yearlyProduct?.originalPrice?.trim()?.takeIf { it.isNotEmpty() }
        ?: yearlyPrice?.trim()?.takeIf { it.isNotEmpty() }
}
