/*
 * Bus event carrying the tutorial trigger that should be shown.
 */
package app.search.results

class TutorialShowEvent(val tutorial: TutorialTrigger)
