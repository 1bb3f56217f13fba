package app.dispatch

/** Fetches the current session and wraps its form for the post-auth signature screen. */
class SessionLoader(val owner: IdleState) : suspend () -> IdentitySignaturePostAuthForm {
    override suspend fun invoke(): IdentitySignaturePostAuthForm {
        val response = owner.sessionRepository.fetchSession()
        // A response without data, or data without a form, throws NullPointerException.
        val data = response.data!!
        val form = data.form!!
        return IdentitySignaturePostAuthForm(form)
    }
}
