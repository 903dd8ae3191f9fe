/*
 * Result codes returned by BaseJob.run; the annotation marks that return value.
 */
package tesla.lili.kokkurianime.presentation.jobs

const val SUCCESS = 0
const val ERROR = 1
const val RETRY = 2

@Retention(AnnotationRetention.RUNTIME)
annotation class KokkuriJobResult
