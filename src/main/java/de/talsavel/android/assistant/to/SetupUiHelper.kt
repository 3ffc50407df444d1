package de.talsavel.android.assistant.to

/**
 * Hands the destination assistant screen to the listeners of its map and list.
 */
class SetupUiHelper(val activity: AssistantToActivity)
